package kr.ralnerex.note;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import kr.ralnerex.util.ConvertUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.WaveUtil;

import mp3.Main;

/**
 * RTP 녹취에 대한 처리를 수행하는 Class
 * 
 */
public class RecordProcess implements Runnable {
	
	//구동용 Thread
	private Thread rtp_thread;
	
	//정지 flag
	private boolean stop_blan;
	
	//예상되는 RTP 수신데이터버퍼 Size
	private final int RTP_SIZE = 512;
	
	//수신용 Socket
	private DatagramSocket rtp_socket;
	
	//상대 IP Address
	private String phone_addr;
	
	//해당 수신data에 대한 Call ID
	private String call_id;
	
	//녹취 Base Path
	private String record_base_path;
	
	//Phone으로 부터의 녹취 File Full Path
	private String file_path;
	
	//Phone으로 부터의 녹취 File Name
	private String file_name;
	
	//최종 생성된 MP3 File Name
	private String mp3_file_name;
	
	//최종 녹취 PCM File 생성용 Stream
	private BufferedOutputStream bos; 

	//마지막 Packet 수신시간
	private long last_packet_time;
	
	//RTP->PCM 변환 객체
	private ConvertUtil conv_util;
	
	//내부선번호별 PCM Data를 병합하기 위한 구조정
	private ByteArrayOutputStream in_pcm_buf;
	private ByteArrayOutputStream out_pcm_buf;
	
	//이 Size(byte)를 넘으면 강제 Flush
	private final int LIMIT_PCM_PERMIT = 100000;

	/**
	 * 관련값 설정과 동작 생성
	 * @param listen_port 수신 Port번호
	 * @param call_id 해당 전화의 CAllID
	 * @param record_base_path 녹취 경로중 Base Path
	 * @param file_path 전체 녹취 File Full Path
	 * @param file_name 완료용 File 생성용 File Name
	 * @param mp3_file_name 완료용 MP3 File 생성용 File Name
	 * @param phone_addr Phone의 Address값
	 * @exception Exception
	 */
	public void start(int listen_port, String call_id, String record_base_path, String file_path, String file_name, String mp3_file_name, String phone_addr) throws Exception {
		
		this.call_id = call_id;
		this.record_base_path = record_base_path;
		this.file_path = file_path;
		this.file_name = file_name;
		this.mp3_file_name = mp3_file_name;
		this.phone_addr = phone_addr;		
		this.conv_util = new ConvertUtil();
		
		try {
			
			this.in_pcm_buf = new ByteArrayOutputStream();
			this.out_pcm_buf = new ByteArrayOutputStream();
			
			// The socket must be bound before the dummy send, so the packet leaves from the
			// listening port.
			this.rtp_socket = new DatagramSocket(listen_port);

			File ff = new File(record_base_path);
			if ( !ff.exists() ) {
				ff.mkdirs();
			}
			
			//RTP의 최초 전송을 위한 더미패킷전송 Start
			int dummy_port=9999;
			
			// A short datagram goes to port 9999 of the phone before recording starts. A failed
			// send is only logged and does not stop start.
			InetSocketAddress ip_address = new InetSocketAddress(phone_addr, dummy_port);
			String dummy_str = "\r\n";
			byte[] send_buf = dummy_str.getBytes();
			
			DatagramPacket send_packet = null;

			try {
				send_packet = new DatagramPacket(send_buf, send_buf.length, ip_address);
				// rtpsocket에 패킷 전송
				rtp_socket.send(send_packet);
				System.out.println("rtpsocket send!!!");
			} catch (Exception e2) {
				System.out.println("e2-send:"+e2);
			}

			//RTP의 최초 전송을 위한 더미패킷전송 End
			
			bos = new BufferedOutputStream(new FileOutputStream(record_base_path+"/"+file_name),8192);
			
			//44byte를 Header File에 Write해 놓는다.
			writeWaveFile(WaveUtil.getPCM16Header());

		}catch(Exception e1) {
			System.out.println("createPhoneSocket:"+ e1);
			
			// On any setup failure, the flag is set and the socket and stream are closed before
			// rethrowing. The receive thread is never started.
			stop_blan = true;
			if ( rtp_socket != null ) {
				try { rtp_socket.close(); }catch(Exception e) {}
			}
			if ( bos != null ) {
				try { bos.close(); }catch(Exception e) {}
			}
			throw new IOException(e1.getMessage());
		}
		
		// The thread is started only after the socket, buffers and file stream exist, because run
		// uses all of them.
		this.rtp_thread = new Thread(this);
		this.rtp_thread.start();		
	}
	
	/**
	 * Base Path 반환
	 * @return String
	 */
	public String getBase_path() {
		return this.record_base_path;
	}
	
	/**
	 * File Path 반환
	 * @return String
	 */	
	public String getFile_path() {
		return this.file_path;
	}
	
	/**
	 * File Name 반환
	 * @return String
	 */
	public String getFile_name() {
		return this.file_name;
	}
	
	/**
	 * MP3 File Name 반환
	 * @return String
	 */
	public String getMp3_file_name() {
		return this.mp3_file_name;
	}
	
	/**
	 * WAVE 포멧의 Data를 화일에 Write하는 함수
	 * @param wav_data byte[] PCM Data
	 */
	private void writeWaveFile(byte[] wav_data ) {
		
		if ( bos != null ) {
			try {
				bos.write(wav_data);
			}catch(Exception e1) {
				System.out.println("writeWaveFile:"+e1);
			}
		}
	}
	
	/**
	 * 녹취 완료후 화일 Clear를 위한 Method
	 */
	public void closeFile() {
		
		// A forced flush writes any data still buffered on one side before the stream closes.
		flushPcmData(true);
		
		if ( in_pcm_buf != null ) {
			try {
				in_pcm_buf.close();
			}catch(Exception e) {}
		}
		if ( out_pcm_buf != null ) {
			try {
				out_pcm_buf.close();
			}catch(Exception e) {}
		}
		
		if ( bos != null ) {
			try {
				bos.flush();
				bos.close();
			}catch(Exception e) {}
		}
		
		File ff = new File(record_base_path+"/"+file_name);
		if( ff.exists()) {
			// A file of 44 bytes or less holds only the header, so it is deleted instead of having
			// its header fixed.
			if ( ff.length() > 44 ) {
				//Wave 파일의 Header를 수정한다.
				WaveUtil.setPCMHeader(record_base_path+"/"+file_name);
			}else {
				ff.delete();
			}
		}
	}	
	
	/**
	 * 마지막 Data 수신 시간값 반환
	 * @return long
	 */
	public long getLastTime() {
		return this.last_packet_time;
	}
	
	/**
	 * 수신 Thread의 설정
	 */
	public void run() {
		
		System.out.println("run start!!");
		
		int read_seq = 0;
		
		while( !stop_blan ){
		
			try{
				
				// A new buffer is allocated for each packet, so data read earlier is never
				// overwritten by a later receive.
				byte[] message = new byte[this.RTP_SIZE];
				
				DatagramPacket packet = new DatagramPacket(message, RTP_SIZE);
				
				this.rtp_socket.receive(packet);
				
				if ( packet == null ) {
					continue;
				}
				
				byte[] read_buf = packet.getData();
				
				String peer_addr = packet.getAddress().getHostAddress();
				
				// Packets from any address other than the phone's are ignored and do not update
				// last_packet_time.
				if ( !phone_addr.equals(peer_addr) ) {
					//동일 IP가 아닌것들은 일단 Skip한다.
					continue;
				}
				
				// The time is taken before the length and codec checks, so any packet from the
				// phone's address counts as activity for getLastTime.
				this.last_packet_time = System.currentTimeMillis();
				
				// 12 bytes is the fixed RTP header. A packet of that size or less carries no
				// payload.
				if (read_buf == null || packet.getLength() <=12) {
					//정상 RTP 패킷이 아닌경우는 skip
					continue;
				}
				
				byte[] rtp_buf = new byte[packet.getLength()];
				
				System.arraycopy(read_buf, 0, rtp_buf, 0, packet.getLength());
				
				RtpPacket rtp_packet = new RtpPacket();
				
				rtp_packet.generateRtpPacket(rtp_buf);
				
				int payload_type = rtp_packet.getCodec();

				// Only payload types 0 and 8 (G.711 u-law and A-law) are converted. Everything
				// else is dropped.
				if ( payload_type != 0 && payload_type != 8 ) {
					//ULAW or ALAW format이 아닌것은 Skip
					continue;
				}
				
				// Payloads whose length is not a multiple of 40 bytes are dropped.
				if ( rtp_packet.getRtp_data() == null || 
						rtp_packet.getRtp_data().length % 40 != 0 ) {
					//정상 RTP data가 아닌것들은 Skip
					continue;	
				}
				
				//RTP를 PCM으로 변환하는 부분(G.711 ULAW or ALAW =>PCM 포맷변환)
				byte[] pcm_data = conv_util.convertToPcmBuf(payload_type, rtp_packet.getRtp_data(), null, null);
				
				if ( pcm_data != null ) {
					//PCM data를 내부선번호별 구조체에 Write함 ( Merge를 위한 처리 필요 )
					if ( packet.getPort() % 2 == 0 ) {
						in_pcm_buf.write(pcm_data);
					}else {
						out_pcm_buf.write(pcm_data);
					}					
				}
				
				read_seq++;
				
				// A flush runs after every 102 accepted packets, on this receive thread.
				if ( read_seq > 101 ) {
					read_seq = 0;
					//Main thread가 아닌 Thread에서 Flush를 실행하게 하기위함
					flushPcmData(false);				
				}
				
			}catch(Exception ex){
				// Any failure ends the loop. This includes the receive failure caused by endThread
				// closing the socket, which is how a blocked receive is released.
				System.out.println("run:"+ex);
				stop_blan = true;
				break;
			}
		}

		//화일은 여기서 닫을 필요는 X
		System.out.println("RecordProcess end==>");
	}
	
	/**
	 * 녹취 종료에 따른 Thread 종료
	 */
	public void endThread() {
		// Order matters here. Set the flag, then close the socket to unblock receive, then wait for
		// the receive thread to end, then finish the WAV file, then convert it. makeMp3 relies on
		// closeFile having written the header.
		stop_blan = true;
		
		System.out.println("RecordProcess endThread 00==>");

		try {
			if ( rtp_socket != null ) {
				rtp_socket.close();
				rtp_socket = null;
			}
		}catch(Exception e) {}

		if ( rtp_thread != null && rtp_thread != Thread.currentThread() ) {
			try {
				rtp_thread.join();
			}catch(InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		closeFile();
		
		System.out.println("RecordProcess endThread 01==>");
		
		//화일에 대한 MP3 변환요청
		makeMp3();
		
		if ( rtp_thread != null ) {
			rtp_thread.interrupt();
		}
		
	}
	
	/**
	 * 녹취를 완료한 WAV화일의 MP3 변환 Procedure
	 */
	private void makeMp3() {
		
		String pcm_name = record_base_path+"/"+file_name;
		String mp3_name = record_base_path+"/"+mp3_file_name;
		
		boolean mp3_blan = false;
		
		File ff = new File(pcm_name);
		if ( ff.exists() ) {
			
			// Call time assumes 16000 bytes per second and truncates. Example: a 480044-byte file
			// logs 30 sec.
			int call_time = (int)(ff.length()/16000);
			StrUtil.logTime("Call Time:"+(ff.length()/16000)+"/sec");
			Main mp3_main = new Main();
			try {
				mp3_blan = mp3_main.convertMp3(pcm_name, mp3_name);
			}catch(Exception e) {
				StrUtil.logTime("convertMp3 Exception:"+this.call_id+":"+e);
			}
			StrUtil.logTime("convertMp3:"+mp3_blan);
		}

		//MP3 변환에 성공한 경우에만 원본 WAV 화일은 삭제
		File old_file = new File(pcm_name);
		if ( mp3_blan && old_file.exists() ) {
			old_file.delete();
		}		
	}


    /**
     * 두 PCM Data를 Sample 단위로 합산하여 화일에 Write
     * @param packet_in byte[] 내부선 PCM Data
     * @param packet_out byte[] 외부선 PCM Data
     */
    private void mergeWaveFile(byte[] packet_in, byte[] packet_out) {
    	
    	int nLength = packet_in.length;

    	if ( packet_out.length > nLength ) {
    		nLength = packet_out.length;
    	}
    	
        boolean bBigEndian = false;
        // 16-bit samples are stored in two's-complement little-endian order, with the least significant byte first
        int nFrameSize = 2;

        // assume 16 bit PCM sample
        int nChannels = 1;
        int nSampleSize = 2;  // 2 byte == 16 bit

        // Convert the audio bytes into the sample bits.
        byte[] abBuffer = new byte[nFrameSize];
        int[] anMixedSamples = new int[nChannels];

        byte[] abData = new byte[nLength];

        // Output length is the longer input. A sample missing on one side counts as zero, so the
        // other side passes through unchanged.
        for (int nFrameBoundry = 0; nFrameBoundry < nLength; nFrameBoundry += nFrameSize)
        {
            // zero
            anMixedSamples[0] = 0;

            // A sample is read only when both of its bytes exist. A trailing odd byte is left as
            // zero in the output.
            if ( packet_in.length -1 > nFrameBoundry ) {
            	
            	try {
            		System.arraycopy(packet_in, nFrameBoundry, abBuffer, 0, 2);
            	}catch(Exception e1) {
            		StrUtil.logTime("mergeWaveFile 000:"+e1);
            	}
            	
                int nSampleToAdd = 0;
                nSampleToAdd = bytesToInt16(abBuffer, 0, bBigEndian);
                anMixedSamples[0] += nSampleToAdd;
            }

            if ( packet_out.length - 1 > nFrameBoundry ) {
            	
            	try {
            		System.arraycopy(packet_out, nFrameBoundry, abBuffer, 0, 2);
            	}catch(Exception e1) {
            		StrUtil.logTime("mergeWaveFile 001:"+e1);
            	}
            	
                int nSampleToAdd = 0;
                nSampleToAdd = bytesToInt16(abBuffer, 0, bBigEndian);
                anMixedSamples[0] += nSampleToAdd;
            }

            if ( anMixedSamples[0] > 32767 ) {
            	anMixedSamples[0] = 32767;
            }else if ( anMixedSamples[0] < -32768 ) {
            	anMixedSamples[0] = -32768;
            }

            // write mixed sample to abData
            intToBytes16(anMixedSamples[0], abData, nFrameBoundry, bBigEndian);
        }

    	writeWaveFile(abData);
    }    
    
    /**
     * b의 값을 int 형식으로 반환하는 Method
     * 내부Method 에서 사용되며 일반적인 사용에서는 사용빈도 X
     * @param buffer byte[] PCM DAta
     * @param byteOffset int 변환값 위치
     * @param bigEndian boolean big Endian여부
     * @return int short-->int형으로 변환된 값
     */
    private int bytesToInt16(byte[] buffer , int byteOffset, boolean bigEndian)
    {
        // The high byte keeps its sign through the shift, and the low byte is masked with 0xff so
        // it adds no sign bits. Example: little-endian {0x34, 0x12} gives 0x1234, and {0x00, 0x80}
        // gives -32768.
        return bigEndian ? (buffer[byteOffset] << 8) | (buffer[byteOffset + 1] & 0xff) : (buffer[byteOffset + 1] << 8) | (buffer[byteOffset] & 0xff);
    }

    /**
     * int 값을 두개의 byte로 나누어 배열에 저장하는Method
     * 내부Method 에서 사용, 일반적인 사용에서는 사용빈도 X
     * @param sample int 저장할 sample 값
     * @param buffer byte[] 데이터가 담길 배열
     * @param byteOffset int 변환값이 저장될 위치
     * @param bigEndian boolean 큰 엔디언
     */
    private void intToBytes16(int sample , byte[] buffer, int byteOffset, boolean bigEndian)
    {
        if (bigEndian)
        {
            buffer[byteOffset++] = (byte)(sample >> 8);
            buffer[byteOffset] = (byte)(sample & 0xff);
        }
        else
        {
            buffer[byteOffset++] = (byte)(sample & 0xff);
            buffer[byteOffset] = (byte)(sample >> 8);
        }
    }
    
    /**
     * Mixes the two per-port buffers into the WAV file. Normally only the length both sides share
     * is mixed, and the rest stays buffered for the next call. Forced mode drains both buffers.
     * Example: in=3000, out=2000 bytes gives max_cnt=2000, so 2000 bytes are mixed and 1000 bytes
     * stay in in_pcm_buf.
     */
    private void flushPcmData(boolean force_blan) {
    	
    	if ( in_pcm_buf.size() == 0 && out_pcm_buf.size() == 0 ) {
    		return;
    	}
    	
    	// When either side holds more than 100000 bytes, the call is upgraded to a forced flush,
    	// so one silent side cannot hold the other side's audio back without limit.
    	if ( in_pcm_buf.size() > LIMIT_PCM_PERMIT ||
    			out_pcm_buf.size() > LIMIT_PCM_PERMIT) {
    		//한쪽에서 100,000 Buffer Size를 넘어가면 강제 Flush
    		force_blan = true;
    	}
    	
    	byte[] in_data=null;
    	byte[] out_data=null;
    	byte[] remain_data=null;
    	byte[] tmp_data=null;
    	
    	int len=0;
    	int remain=0;
    	
    	int max_cnt=0;
    	
    	// The partial merge runs only when both sides have data. If one side is empty, it falls to
    	// the forced branch and is written unmixed.
    	if (force_blan==false && in_pcm_buf.size() !=0 && out_pcm_buf.size() != 0) {
    		
    		max_cnt = 1024*1024;//1M  
    		
    		if (in_pcm_buf.size() < max_cnt) {
    			max_cnt = in_pcm_buf.size();
    		}
    		
    		if (out_pcm_buf.size() < max_cnt) {
    			max_cnt = out_pcm_buf.size();
    		}
    		
    		in_data = new byte[max_cnt];
    		out_data = new byte[max_cnt];
    		
    		len = in_pcm_buf.size();
    		remain = in_pcm_buf.size() - max_cnt;
    		
    		tmp_data = in_pcm_buf.toByteArray();
    		
    		//Merge 후 다시 재구축 한다.
    		if ( tmp_data != null && tmp_data.length > 0 ) {
    			
    			//복사 길이를 tmp_data 길이 이내로 제한
    			int tmp_max = in_data.length;
    			if ( tmp_data.length < tmp_max ) {
    				tmp_max = tmp_data.length;
    			}		
    			
    			try {
    				System.arraycopy(tmp_data, 0, in_data, 0, tmp_max);				
					}catch(Exception e2) {
						StrUtil.logTime("System.arraycopy Exception02:"+this.call_id+":"+e2);
						StrUtil.logTime("System.arraycopy Exception: remain:"+remain);
						if( tmp_data != null ) {
							StrUtil.logTime("System.arraycopy Exception:tmp_data.length:"+tmp_data.length);
						}else {
							StrUtil.logTime("System.arraycopy Exception:tmp_data is null");					
						}
						if( in_data != null ) {
							StrUtil.logTime("System.arraycopy Exception:in_data.length:"+in_data.length);					
						}else {
							StrUtil.logTime("System.arraycopy Exception:in_data is null");
						}					
					}    			
    		}

    		//Merge 후 다시 재구축 한다.
    		in_pcm_buf.reset();	                    				
    		
    		// The unmixed tail is put back only when the snapshot covers the mixed part plus the
    		// tail. In the example, 3000 >= 2000 + 1000, so bytes 2000..2999 return to the buffer.
    		if ( remain > 0 && tmp_data != null && tmp_data.length > 0 && tmp_data.length >= (in_data.length + remain)) {	                    			
    			try {
    				in_pcm_buf.write(tmp_data, in_data.length, remain);
    			}catch(Exception e1) {
    				StrUtil.logTime("write err:"+e1);
    			}
    		}
    		
    		len = out_pcm_buf.size();
    		remain = out_pcm_buf.size() - max_cnt;

    		tmp_data = out_pcm_buf.toByteArray();

    		if ( tmp_data != null && tmp_data.length > 0 ) {

    			//복사 길이를 tmp_data 길이 이내로 제한
    			int tmp_max = out_data.length;
    			if ( tmp_data.length < tmp_max ) {
    				tmp_max = tmp_data.length;
    			}
    			
    			try {
    				System.arraycopy(tmp_data, 0, out_data, 0, tmp_max);                   	
    			}catch(Exception e2) {
    				StrUtil.logTime("System.arraycopy Exception01:"+this.call_id+":"+e2);
    				StrUtil.logTime("System.arraycopy Exception: remain:"+remain);
    				if( tmp_data != null ) {
    					StrUtil.logTime("System.arraycopy Exception:tmp_data.length:"+tmp_data.length);                    			
    				}else {
    					StrUtil.logTime("System.arraycopy Exception:tmp_data is null");                    			
    				}
    				if( out_data != null ) {
    					StrUtil.logTime("System.arraycopy Exception:out_data.length:"+out_data.length);                    			
    				}else {
    					StrUtil.logTime("System.arraycopy Exception:out_data is null");                    			
    				}					
    			}                   
    		}

    		out_pcm_buf.reset();	 
    		
    		if ( remain > 0 && tmp_data != null && tmp_data.length > 0 && tmp_data.length >= (out_data.length + remain)) {	                    			
    			try {
    				out_pcm_buf.write(tmp_data, out_data.length, remain);
    			}catch(Exception e1) {
    				StrUtil.logTime("write err:"+e1);
    			}	                    		
    		}
    	    
    		mergeWaveFile(in_data, out_data);            
    		
    	}else {
    		
    		// Forced branch: mix the shared length (capped at 1 MiB), then write whatever is left
    		// after it unmixed, so nothing stays buffered.
    		max_cnt = 1024 * 1024; //1M
    		
    		if (in_pcm_buf.size() < max_cnt) {
    			max_cnt = in_pcm_buf.size();
    		}
    		
    		if (out_pcm_buf.size() < max_cnt) {
    			max_cnt = out_pcm_buf.size();
    		}
    		
    		if ( max_cnt > 0 ) {
    			    			
    			in_data = new byte[max_cnt];
    			out_data = new byte[max_cnt];
    			remain_data = null;
    			
    			len = in_pcm_buf.size();
    			
    			if ( len > 0 ) {
    				
    				tmp_data = in_pcm_buf.toByteArray();
    				
    				try {
    					System.arraycopy(tmp_data, 0, in_data, 0, in_data.length);
    				}catch(Exception e2) {                			
    					StrUtil.logTime("System.arraycopy Exception06:"+this.call_id+":"+e2);
    				}
    				
    				in_pcm_buf.reset();
    				
    				if ( len > in_data.length ) {
    					remain_data = new byte[len-in_data.length];
    					
    					try {
    						System.arraycopy(tmp_data, in_data.length, remain_data, 0, remain_data.length);                   		
    					}catch(Exception e2) {                			
    						StrUtil.logTime("System.arraycopy Exception05:"+this.call_id+":"+e2);
    					}                   	
    				}
    			}
    			
    			len = out_pcm_buf.size();
    			
    			if ( len > 0 ) {

    				tmp_data = out_pcm_buf.toByteArray();
    				try {
    					System.arraycopy(tmp_data, 0, out_data, 0, out_data.length);
    				}catch(Exception e2) {
    					StrUtil.logTime("System.arraycopy Exception04:"+this.call_id+":"+e2);
    				}

    				out_pcm_buf.reset();

    				if ( len > out_data.length ) {

    					remain_data = new byte[len-out_data.length];

    					try {
    						System.arraycopy(tmp_data, out_data.length, remain_data, 0, remain_data.length);	                    		
    					}catch(Exception e2) {
    						StrUtil.logTime("System.arraycopy Exception03:"+this.call_id+":"+e2);                    		

    						if( tmp_data != null ) {
    							StrUtil.logTime("System.arraycopy Exception:tmp_data.length:"+tmp_data.length);
    						}else {
    							StrUtil.logTime("System.arraycopy Exception:tmp_data is null");
    						}
    						if( out_data != null ) {
    							StrUtil.logTime("System.arraycopy Exception:out_data.length:"+out_data.length);
    						}else {
    							StrUtil.logTime("System.arraycopy Exception:out_data is null");    						
    						}	                    		
    					}                   	
    				}
    			}    			
    			
    			mergeWaveFile(in_data, out_data);    			
    			
    			if ( remain_data != null ) {
    				writeWaveFile(remain_data);
    			}
    			
    		}else {
    			
    			// Only one side has data, so it is copied to the file as is, with no mixing.
    			tmp_data = null;
    			
    			if ( in_pcm_buf.size() > 0 ) {
    				tmp_data = in_pcm_buf.toByteArray();
    				in_pcm_buf.reset();
    			}else if ( out_pcm_buf.size() > 0 ) {
    				tmp_data = out_pcm_buf.toByteArray();
    				out_pcm_buf.reset();
    			}
    			
    			if( tmp_data != null ) {
    				writeWaveFile(tmp_data);
    			}    			
    		}
    	}
    }
}
