/*
 * Records one call's audio from RTP over UDP and turns it into an MP3. start binds the socket,
 * sends a dummy datagram to the phone, opens the output file and launches a receiver thread. The
 * run loop converts payloads to PCM and sorts them into two buffers by source-port parity. Every
 * 102 datagrams, flushPcmData mixes equal-length prefixes of both buffers through mergeWaveFile
 * and appends the result to the file. endThread closes the socket to stop the loop, joins the
 * thread, then closeFile drains the buffers and finishes the file before makeMp3 converts it.
 */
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

public class RecordMp3 implements Runnable {
	private Thread rtp_thread;
	/**
	 * Loop stop flag, set by endThread or by any exception inside run. A blocked receive only
	 * notices it once the socket is closed.
	 */
	private boolean stop_blan;
	private final int RTP_SIZE = 512;
	private DatagramSocket rtp_socket;
	private String phone_addr;
	private String call_id;
	private String record_base_path;
	private String file_path;
	private String file_name;
	private String mp3_file_name;
	private BufferedOutputStream bos;
	/**
	 * Wall-clock time of the last datagram from phone_addr. It is updated before the length and
	 * codec checks, so discarded packets still count.
	 */
	private long last_packet_time;
	private ConvertUtil conv_util;
	/**
	 * PCM from datagrams whose source port is even; out_pcm_buf takes those from odd ports. Both
	 * are mixed together later.
	 */
	private ByteArrayOutputStream in_pcm_buf;
	private ByteArrayOutputStream out_pcm_buf;
	/**
	 * Byte size above which flushPcmData stops holding an unmatched tail for later mixing. The
	 * tail is written unmixed instead.
	 */
	private final int LIMIT_PCM_PERMIT = 100000;
	
	/**
	 * phone_addr is both the target of the dummy datagram and the only source accepted by run. If
	 * setup fails, the socket and file are closed and an IOException is thrown, and no thread is
	 * started.
	 */
	public void start(int listen_port, String call_id, String record_base_path, String file_path, String file_name, String mp3_file_name, String phone_addr) throws Exception {
		this.call_id = call_id;
		this.record_base_path = record_base_path;		//c:/record 경로
		this.file_path = file_path;
		this.file_name = file_name;		//pcm파일명
		this.mp3_file_name = mp3_file_name;
		this.phone_addr = phone_addr;

		conv_util = new ConvertUtil();
		
		try {
			in_pcm_buf = new ByteArrayOutputStream();
			out_pcm_buf = new ByteArrayOutputStream();
			
			rtp_socket = new DatagramSocket(listen_port);//udp
			
			File ff = new File(record_base_path);
			if(!ff.exists()) {
				// mkdirs also creates any missing parent directories.
				ff.mkdirs();
			}

			//send a dummy packet to open the path from the phone
			int dummy_port = 9999;
			// The datagram goes out from the same socket that will receive RTP. That way, any path
			// opened by sending it is bound to listen_port.
			InetSocketAddress ip_address = new InetSocketAddress(phone_addr, dummy_port);

			String dummy_str = "\r\n";
			byte send_buf[] = dummy_str.getBytes();
			DatagramPacket	send_packet = null;
			try {
				send_packet = new DatagramPacket(send_buf, send_buf.length, ip_address);
				rtp_socket.send(send_packet);
				System.out.println("rtpsocket send!!!");
			} catch(Exception ee) {
				System.out.println("e2-send:"+ee);
			}
			
			// The PCM file sits directly under record_base_path; file_path is only stored and
			// returned by its getter.
			bos = new BufferedOutputStream(new FileOutputStream(record_base_path+"/"+file_name), 8192);
			
		}
		catch(Exception ex) {
			System.out.println("createPhoneSocket:"+ex);
			stop_blan = true;

			if(rtp_socket != null) try { rtp_socket.close(); } catch(Exception ee) { }
			if(bos != null) try { bos.close(); } catch(Exception ee) { }

			throw new IOException(ex.getMessage());
		}

		//shared rtp
		rtp_thread = new Thread(this);
		rtp_thread.start();
	}

	public String getBase_path() {
		return this.record_base_path;
	}
	
	public String getFile_path() {
		return this.file_path;
	}
	
	public String getFile_name() {
		return this.file_name;
	}
	
	public String getMp3_file_name() {
		return this.mp3_file_name;
	}
	
	private void writeWaveFile(byte wav_data[]) {
		if(bos != null) {
			try {
				bos.write(wav_data);
			} catch(Exception ee) {
				System.out.println("writeWaveFile:"+ee);
			}
		}
	}

	/**
	 * Called by endThread after the receiver thread has been joined, so flushPcmData here cannot
	 * race with run.
	 */
	public void closeFile() {

		// A forced flush writes every buffered byte, including a side with no partner to mix with.
		flushPcmData(true);
		
		if(in_pcm_buf != null) try { in_pcm_buf.close(); } catch(Exception ee) { }
		if(out_pcm_buf != null) try { out_pcm_buf.close(); } catch(Exception ee) { }
		
		if(bos != null) try { bos.flush(); bos.close(); } catch(Exception ee) { }

		File ff = new File(record_base_path+"/"+file_name);
		if(ff.exists()) {
			// A file of 44 bytes or less is treated as holding no audio and is deleted. Larger
			// files get their header through WaveUtil.setPCMHeader.
			if(ff.length() > 44) {
				WaveUtil.setPCMHeader(record_base_path+"/"+file_name);
			}
			else ff.delete();
			
		}
	}
	
	public long getLastTime() {
		return this.last_packet_time;
	}
	
	/**
	 * buf_size, frequency and mp3buffer are not used by the loop.
	 */
	public void run() {
		int buf_size = 0;
		
		int frequency = 8000;

		final byte[] mp3buffer = new byte[(int) (7200 + (buf_size * 2 * 1.25))];
		byte[] rtp_buf;
		byte[] message;
		System.out.println("run start!!");
		int read_seq = 0;
		while(!stop_blan) {
			try {
				message = new byte[RTP_SIZE];
				DatagramPacket packet;
				packet = new DatagramPacket(message, RTP_SIZE);
				rtp_socket.receive(packet);
				if(packet != null) {
					byte read_buf[] = packet.getData();
					String peer_addr = packet.getAddress().getHostAddress();

					// The match is against the textual IP that getHostAddress returns, so
					// phone_addr must be given in that same form.
					if(phone_addr.equals(peer_addr) == false) continue;

					last_packet_time = System.currentTimeMillis();
				
					if(read_buf == null) continue;
					// Twelve bytes is the fixed RTP header, so a datagram of that length carries
					// no payload.
					if(packet.getLength() <= 12) continue;
	
					rtp_buf = new byte[packet.getLength()];
					System.arraycopy(read_buf, 0, rtp_buf, 0, packet.getLength());
					
					RtpPacket rtp_packet = new RtpPacket();
					rtp_packet.generateRtpPacket(rtp_buf);
					
					int payload_type = rtp_packet.getCodec();
					// Only payload types 0 and 8 pass (G.711 μ-law and A-law in the static RTP
					// profile); everything else is dropped.
					if(payload_type != 0 && payload_type != 8) continue;
					
					if(rtp_packet.getRtp_data() == null) continue;
					// The payload must be a multiple of 40 bytes; other sizes are skipped without
					// being converted.
					if(rtp_packet.getRtp_data().length % 40 != 0) continue;
					
					byte pcm_data[] = conv_util.convertToPcmBuf(payload_type, rtp_packet.getRtp_data(), null, null);
					if(pcm_data != null) {
						// Source-port parity is the only thing that decides which direction a
						// packet belongs to.
						if(packet.getPort() % 2 == 0) {
							in_pcm_buf.write(pcm_data);
						} else {
							out_pcm_buf.write(pcm_data);
						}
					}
					read_seq++;
					// read_seq counts 1 to 102 before a flush. It also counts packets whose
					// conversion returned null.
					if(read_seq > 101) {
						read_seq = 0;
						flushPcmData(false);
					}
				}
			} catch (Exception ex) {
				System.out.println("run:"+ex);
				stop_blan = true;
			}
			if(stop_blan) {
				break;
			}
		}
		System.out.println("RecordProcess end==>");
	}

	/**
	 * Closing the socket makes the blocked receive throw, which ends run; join then waits for it.
	 * Only after that do closeFile and makeMp3 run.
	 */
	public void endThread() {
		this.stop_blan = true;
		
		System.out.println("RecordProcess endThread 00==>");
		try {
			if(rtp_socket != null) { rtp_socket.close(); rtp_socket = null; }
			if(rtp_thread != null) rtp_thread.join();
		} catch (Exception e) {}

		closeFile();
		System.out.println("RecordProcess endThread 01==>");
		// mp3로 변환작업
		makeMp3();
		
		if(rtp_thread != null) rtp_thread.interrupt();
	}

	
	/**
	 * Call time is logged as file length / 16000, i.e. 8000 samples/s × 2 bytes. A 480000-byte
	 * file logs 30 sec.
	 */
	private void makeMp3() { //convert wave to mp3
		String pcm_name = record_base_path+"/"+file_name;
		String mp3_name = record_base_path+"/"+mp3_file_name;
		
		boolean mp3_blan = false;
		File ff = new File(pcm_name);
		if(ff.exists()) {
			int call_time = (int)(ff.length() / 16000);
			StrUtil.logTime("Call Time:" + (ff.length() / 16000) + "/sec");
			Main mp3_main = new Main();
			try {
				mp3_blan = mp3_main.convertMp3(pcm_name, mp3_name);
			} catch(Exception ex) {
				StrUtil.logTime("convertMp3 Exception:"+call_id+":"+ex);
			}
			StrUtil.logTime("convertMp3:" + mp3_blan);
		}
		
		// The PCM file is deleted only when the MP3 conversion succeeded.
		File old_file = new File(pcm_name);
		if(mp3_blan && old_file.exists()) {
			old_file.delete();
		}
	}
	
	/**
	 * Mixes two 16-bit little-endian mono streams sample by sample, then appends the result to the
	 * file. The output is as long as the longer input; past the end of the shorter one, only the
	 * longer stream contributes.
	 */
	private void mergeWaveFile(byte data1[], byte data2[]) {
		int nLength = data1.length;
		if(data2.length > nLength) nLength = data2.length;
		int nFrameSize = 2;
		int nChannels = 1;
		boolean bBigEndian = false;
		int nSampleSize = 2;
        byte[] abBuffer = new byte[nFrameSize];
        int[] anMixedSamples = new int[nChannels];
        byte[] abData = new byte[nLength];
        for (int nFrameBoundry = 0; nFrameBoundry < nLength; nFrameBoundry += nFrameSize) {
               	anMixedSamples[0] = 0;
               
                // A sample is read only when two bytes remain from this offset.
                if((data1.length - 1) > nFrameBoundry) {
                	try { System.arraycopy(data1, nFrameBoundry, abBuffer, 0, 2); } catch(Exception ee) {
                		StrUtil.logTime("mergeWaveFile 000:"+ee);
                	}
	                int nSampleToAdd = 0;
	                nSampleToAdd = bytesToInt16(abBuffer, 0, bBigEndian);
            		anMixedSamples[0] += nSampleToAdd;
                }
                
                if((data2.length - 1) > nFrameBoundry) {
                	try { System.arraycopy(data2, nFrameBoundry, abBuffer, 0, 2); } catch(Exception ee) {
                		StrUtil.logTime("mergeWaveFile 001:"+ee);
                	}
	                int nSampleToAdd = 0;
	                nSampleToAdd = bytesToInt16(abBuffer, 0, bBigEndian);
            		anMixedSamples[0] += nSampleToAdd;
                }
                	
                // The sum is clamped rather than allowed to wrap. For example, 20000 + 20000 =
                // 40000 is written as 32767.
                if ( anMixedSamples[0] > 32767 ) {
                	anMixedSamples[0] = 32767;
                }else if ( anMixedSamples[0] < -32768 ) {
                	anMixedSamples[0] = -32768;
                }
                intToBytes16(anMixedSamples[0], abData, nFrameBoundry, bBigEndian);
        }
        writeWaveFile(abData);
	}
	
	/**
	 * The high byte keeps its sign through the shift, and the low byte is masked to 0–255. In
	 * little-endian, bytes {0x34, 0x12} give 0x1234, and {0xFF, 0xFF} give -1.
	 */
	private int bytesToInt16(byte[] buffer, int byteOffset, boolean bigEndian) {
		if(bigEndian)
			return (buffer[byteOffset] << 8 | buffer[byteOffset+1] & 0xff);
		else
			return (buffer[byteOffset+1] << 8 | buffer[byteOffset] & 0xff);
		}
	/**
	 * Writes the low 16 bits of sample in the chosen byte order. Clamping to the 16-bit range is
	 * left to the caller.
	 */
	private void intToBytes16(int sample, byte[] buffer, int byteOffset, boolean bigEndian) {
		if(bigEndian)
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
	 * When force_blan is false, only the overlap of the two buffers is written, so the sides stay
	 * aligned for the next mix.
	 */
	private void flushPcmData(boolean force_blan) {
		if(in_pcm_buf.size() == 0 && out_pcm_buf.size() == 0) return;
		
		// Forcing here means one side's excess is written unmixed instead of growing without
		// bound.
		if(in_pcm_buf.size() > LIMIT_PCM_PERMIT || out_pcm_buf.size() > LIMIT_PCM_PERMIT) force_blan = true;
		
		byte in_data[] = null;
		byte out_data[] = null;
		byte remain_data[] = null;
		byte tmp_data[] = null;
		
		int len = 0;
		int remain = 0;
		int max_cnt = 0;
		
		// Normal path: mix min(in, out, 1 MiB) bytes from each side. For example, with in = 16320
		// and out = 15680, 15680 bytes of each are mixed and 640 bytes stay in in_pcm_buf.
		if(!force_blan && in_pcm_buf.size() != 0 && out_pcm_buf.size() != 0) {
			max_cnt = 1024 * 1024;
			if(in_pcm_buf.size() < max_cnt) max_cnt = in_pcm_buf.size();
			if(out_pcm_buf.size() < max_cnt) max_cnt = out_pcm_buf.size();
			
			/////////////////////////////////
			
			in_data = new byte[max_cnt];
			out_data = new byte[max_cnt];
			
			len = in_pcm_buf.size();
			remain = in_pcm_buf.size() - max_cnt;
			tmp_data = in_pcm_buf.toByteArray();
			if(tmp_data != null && tmp_data.length > 0) {
				int tmp_max = in_data.length;
				if(tmp_data.length < tmp_max) tmp_max = tmp_data.length;
				try {
					System.arraycopy(tmp_data, 0, in_data, 0, tmp_max);
				} catch(Exception ee) {
					StrUtil.logTime("System.arraycopy Exception02:"+call_id+":"+ee);
					StrUtil.logTime("System.arraycopy Exception: remain:"+remain);
					if(tmp_data != null) StrUtil.logTime("System.arraycopy Exception:tmp_data.length:"+tmp_data.length);
					else StrUtil.logTime("System.arraycopy Exception:tmp_data is null");
					if(in_data != null) StrUtil.logTime("System.arraycopy Exception:in_data.length:"+in_data.length);
					else StrUtil.logTime("System.arraycopy Exception:in_data is null");
					
				}
			}
			// The buffer is cleared and then refilled with only the bytes beyond max_cnt, so the
			// leftover becomes the head of the next flush.
			in_pcm_buf.reset();
			if(remain > 0 && tmp_data != null && tmp_data.length > 0 && tmp_data.length >= (in_data.length + remain)) {
				try {
					in_pcm_buf.write(tmp_data, in_data.length, remain);
				} catch(Exception ee) {
					StrUtil.logTime("write err:"+ee);
				}
			}
			
			/////////////////////////////////
			
			len = out_pcm_buf.size();
			remain = out_pcm_buf.size() - max_cnt;
			tmp_data = out_pcm_buf.toByteArray();
			if(tmp_data != null && tmp_data.length > 0) {
				int tmp_max = out_data.length;
				if(tmp_data.length < tmp_max) tmp_max = tmp_data.length;
				try {
					System.arraycopy(tmp_data, 0, out_data, 0, tmp_max);
				} catch(Exception ee) {
					StrUtil.logTime("System.arraycopy Exception01:"+call_id+":"+ee);
					StrUtil.logTime("System.arraycopy Exception: remain:"+remain);
					if(tmp_data != null) StrUtil.logTime("System.arraycopy Exception:tmp_data.length:"+tmp_data.length);
					else StrUtil.logTime("System.arraycopy Exception:tmp_data is null");
					if(out_data != null) StrUtil.logTime("System.arraycopy Exception:out_data.length:"+out_data.length);
					else StrUtil.logTime("System.arraycopy Exception:out_data is null");
				}
			}
			out_pcm_buf.reset();
			if(remain > 0 && tmp_data != null && tmp_data.length > 0 && tmp_data.length >= (out_data.length + remain)) {
				try {
					out_pcm_buf.write(tmp_data, out_data.length, remain);
				} catch(Exception ee) {
					StrUtil.logTime("write err:"+ee);
				}
			}
			
			/////////////////////////////////
			
			mergeWaveFile(in_data, out_data);
		} else {
			// Forced, or only one side has data. The common prefix is mixed and any longer tail is
			// written after it unmixed. For example, with in = 120000 and out = 20000, 20000 bytes
			// are mixed and then 100000 bytes are written raw.
			max_cnt = 1024 * 1024;
			if(in_pcm_buf.size() < max_cnt) max_cnt = in_pcm_buf.size();
			if(out_pcm_buf.size() < max_cnt) max_cnt = out_pcm_buf.size();

			if(max_cnt > 0) {
				in_data = new byte[max_cnt];
				out_data = new byte[max_cnt];
				remain_data = null;
				
				len = in_pcm_buf.size();
				if(len > 0) {
					tmp_data = in_pcm_buf.toByteArray();
					
					try {
						System.arraycopy(tmp_data, 0, in_data, 0, in_data.length);
					} catch(Exception ee) {
						StrUtil.logTime("System.arraycopy Exception06:"+call_id+":"+ee);
					}
					in_pcm_buf.reset();

					if(len > in_data.length) {
						remain_data = new byte[len - in_data.length];
						try {
							System.arraycopy(tmp_data, in_data.length, remain_data, 0, remain_data.length);
						} catch(Exception ee) {
							StrUtil.logTime("System.arraycopy Exception05:"+call_id+":"+ee);
						}
					}
				}

				len = out_pcm_buf.size();
				if(len > 0) {
					tmp_data = out_pcm_buf.toByteArray();
	
					try {
						System.arraycopy(tmp_data, 0, out_data, 0, out_data.length);
					} catch(Exception ee) {
						StrUtil.logTime("System.arraycopy Exception04:"+call_id+":"+ee);
					}
					out_pcm_buf.reset();

					if(len > out_data.length) {
						remain_data = new byte[len - out_data.length];
						try {
							System.arraycopy(tmp_data, out_data.length, remain_data, 0, remain_data.length);
						} catch(Exception ee) {
							StrUtil.logTime("System.arraycopy Exception03:"+call_id+":"+ee);
							if(tmp_data != null) StrUtil.logTime("System.arraycopy Exception:tmp_data.length:"+tmp_data.length);
							else StrUtil.logTime("System.arraycopy Exception:tmp_data is null");
							if(out_data != null) StrUtil.logTime("System.arraycopy Exception:out_data.length:"+out_data.length);
							else StrUtil.logTime("System.arraycopy Exception:out_data is null");
						}
					}
				}
				
				mergeWaveFile(in_data, out_data);
				// remain_data holds only the last side that had extra bytes.
				if(remain_data != null) {
					writeWaveFile(remain_data);
				}
			} else {
				// only one side has data: write it unmixed
				tmp_data = null;
				if(in_pcm_buf.size() > 0) {
					tmp_data = in_pcm_buf.toByteArray();
					in_pcm_buf.reset();
				} else if(out_pcm_buf.size() > 0) {
					tmp_data = out_pcm_buf.toByteArray();
					out_pcm_buf.reset();
				}
				if(tmp_data != null) {
					writeWaveFile(tmp_data);
				}
			}
		}
	}
}
