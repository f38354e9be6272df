/*
 * Receives fixed-size UDP datagrams on one listening port on a daemon thread, parses each into a
 * MucFormat and passes it to an IPacketListener. It also sends replies to a registered phone
 * address and broadcasts to the local subnet. The udp_socket field is shared by the receive loop
 * and sendPacket, and phone_ip is set by setPhoneInfo and cleared by an OK reply to UNREGISTER.
 * Construct the object to bind the port, call start to begin receiving, and call endThread to
 * stop. After any receive error the loop closes the socket and binds it again, and it ends the
 * thread if that fails.
 */
package kr.ralnerex.note.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import kr.ralnerex.util.NetworkUtil;
import kr.ralnerex.util.StrUtil;

/**
 * UDP 전송 담당
 *
 */
public class UDPProcessor implements Runnable
{
	/**
	 * Called from the receive thread for every accepted packet.
	 */
	private IPacketListener _listener;
	/**
	 * Used for both receiving and sendPacket, so replies leave from listen_port; it is null
	 * between a failure and its re-creation.
	 */
	private DatagramSocket udp_socket;					// 패킷을 받을 socket
	private int listen_port;									// 수신 port

	private Thread udp_thread;
	/**
	 * Checked on each loop pass and by createPhoneSocket; set by endThread or when rebinding
	 * fails.
	 */
	private boolean stop_blan;						// 종료구분 값
	/**
	 * Every datagram sent or read must be exactly this many bytes; others are skipped.
	 */
	private final int MUC_SIZE=524;						// MUC FORMAT의SIZE
	/**
	 * Empty means no phone is registered: sendPacket drops packets, and only the four peer
	 * commands are accepted.
	 */
	private String phone_ip="";						// 폰 Ip
	private int phone_port;			// 폰 port
	
	public UDPProcessor(IPacketListener _listener,int port) throws IOException
	{
		this._listener=_listener;
		this.listen_port=port;
		
		// Binds the port now, so a bind failure reaches the caller as IOException before start.
		createPhoneSocket();
	}
	
	/**
	 * 쓰레드 시작
	 * 
	 *
	 */
	public void start()
	{	
		// Daemon, so this thread does not keep the JVM alive.
		udp_thread=new Thread(this);
		udp_thread.setName("070_thread");
		udp_thread.setDaemon(true);
		udp_thread.setPriority(Thread.MAX_PRIORITY);
		udp_thread.start();		
	}

	/**
	 * 패킷 받기 
	 * 
	 */
	public void run()
	{	
		System.out.println("start==>");
		while(!stop_blan)
		{
			try 
			{
				byte[] message = new byte[MUC_SIZE];
				DatagramPacket packet = new DatagramPacket(message, MUC_SIZE);
				// Blocks until a datagram arrives or the socket is closed.
				udp_socket.receive(packet);

				if (packet == null) continue;
				
				byte[] read_buf=packet.getData();				
				if (read_buf == null || read_buf.length != MUC_SIZE) continue;
				
				MucFormat muc_format=new MucFormat();				// 기본포멧
				muc_format.readData(read_buf);
				muc_format.getString();
				
				// These four commands are accepted from any sender.
				if ("QUERYALIVE".equals(muc_format.getCommand()))
				{
					_listener.addPacket(muc_format);
				} 
				else if ("PEER_TRANSFER".equals(muc_format.getCommand()))
				{
					_listener.addPacket(muc_format);
				} 
				else if ("GET_PEER_STATUS".equals(muc_format.getCommand()))
				{
					_listener.addPacket(muc_format);
				} 
				else if ("RES_PEER_STATUS".equals(muc_format.getCommand()))
				{
					_listener.addPacket(muc_format);
				} 
				else					// 그 외 명령은 폰 IP에서 온 것만 전달한다.
				{
					// Filters on sender IP only; the sender's port is not compared.
					String peer_addr = packet.getAddress().getHostAddress();
					if ("".equals(phone_ip) || !peer_addr.equals(phone_ip)) continue; 	// 폰Ip가 비어있거나 폰ip가 아니면

					if ("NOTIFY".equals(muc_format.getCommand()))
					{
						// A NOTIFY is acknowledged to the phone with reply OK before it goes to
						// the listener.
						muc_format.setReply("OK");
						sendPacket(muc_format);
					} 
					else if ("UNREGISTER".equals(muc_format.getCommand())
							&& "OK".equals(muc_format.getReply()))
					{
						// After this, non-peer commands are dropped until setPhoneInfo runs again;
						// this packet is still delivered.
						phone_ip = "";
					}
					_listener.addPacket(muc_format);
				}
			} 
			catch (SocketTimeoutException ex) 
			{
				System.out.println("Killed :" + ex.getMessage());
				try
				{
					if (udp_socket != null) udp_socket.close();
				}
				catch(Exception e2)
				{
					System.out.println("UDPProcessor==>"+e2);
				}
				udp_socket = null;
			} 
			catch (SocketException ex) 
			{
				System.out.println("Killed :" + ex.getMessage());
				try
				{
					if (udp_socket != null) udp_socket.close();
				}
				catch(Exception e2)
				{}
				udp_socket = null;
			} 
			catch (IOException ex) 
			{
				System.out.println("Killed :" + ex.getMessage());
				try
				{
					if (udp_socket != null) udp_socket.close();
				}
				catch(Exception e2)
				{}
				udp_socket = null;
			} 
			catch (Exception ex) 
			{
				System.out.println("Killed :" + ex.getMessage());
				try
				{
					if (udp_socket != null) udp_socket.close();
				}
				catch(Exception e2)
				{}
				udp_socket = null;
			}
			
			// Checked before rebinding so that shutdown does not reopen the port.
			if (stop_blan) break;
			if (udp_socket != null) continue; 			// 소켓이 살아있으면 계속 받는다.
			try{createPhoneSocket();}catch(Exception e2)
			{
				System.out.println("Killed :" + e2.getMessage()); 	// 다시 소켓을 만든다.	실패하면 쓰레드 종료
				stop_blan=true;
				break;
			}
		}
		System.out.println("UDPProcessor end==>");
	}
	

	/**
	 * 브로드 캐스트 전송
	 * 
	 * @param muc_format
	 * 
	 */
	public void sendBroadCast(MucFormat muc_format)
	{		
		String broadcast_ip_addr = "255.255.255.255";
		ArrayList<String> arr_list=NetworkUtil.getAllIpAddr();
		if (!arr_list.isEmpty())
		{
			String tmp_addr=arr_list.get(0);	
			if (!"".equals(tmp_addr))
			{
				String[] arr_data=StrUtil.tokenFilter(tmp_addr,".");
				if (arr_data != null && arr_data.length == 4)
				{
					broadcast_ip_addr = arr_data[0]+"."+arr_data[1]+"."+arr_data[2]+".255";
				}
			}
		}
		System.out.println("broadcast_ip_addr:"+broadcast_ip_addr);
		// Broadcasts go to listen_port, the same port this class listens on.
		InetSocketAddress ip_address = new InetSocketAddress(broadcast_ip_addr,listen_port);

		muc_format.getString();
		byte[] send_buf=muc_format.getData();		
		System.out.println("sendBroadCast==001");
		if (send_buf == null || send_buf.length != MUC_SIZE)
		{
			System.out.println("sendBroadCast send_buf is NULL or send_buf.length!="+MUC_SIZE);
			if (send_buf != null) System.out.println("sendBroadCast send_buf.length!="+MUC_SIZE+"  send_buf.length:"+send_buf.length);
			return;
		}
		System.out.println("sendBroadCast==002");
		DatagramPacket send_packet=null;
		DatagramSocket send_socket=null;
		try
		{
			send_packet=new DatagramPacket(send_buf,send_buf.length,ip_address);
			// A separate short-lived socket with broadcast enabled, closed in finally, so
			// udp_socket is left alone.
			send_socket=new DatagramSocket();
			send_socket.setBroadcast(true);				// 브로드 캐스트 모드로 바꾼다.
			send_socket.send(send_packet);
			System.out.println("sendBroadCast==003");	
		}
		catch(Exception e2)
		{
			System.out.println("e2:"+e2);
		}
		finally
		{
			if (send_socket != null) send_socket.close();
		}
	}
	
	/**
	 * 폰의 IP를 가져온다.
	 * 
	 */
	public String getPhoneIp()
	{
		return this.phone_ip;
	}

	/**
	 * 폰 정보를 셋팅한다.
	 * 
	 */
	public void setPhoneInfo(String phone_ip,int phone_port)
	{
		System.out.println("setPhoneInfo phone_ip:"+phone_ip+" phone_port:"+phone_port);
		this.phone_ip=phone_ip;
		this.phone_port=phone_port;
	}
	
	/**
	 * 패킷 보내기 처리
	 * 
	 * @param muc_format
	 * 
	 */
	public void sendPacket(MucFormat muc_format)
	{
		// Requires setPhoneInfo with a non-empty IP and a non-zero port first.
		if ("".equals(phone_ip) || phone_port == 0)
		{
			StrUtil.logTime("NOT Setting phone_ip:"+phone_ip+" phone_port:"+phone_port);
			return;
		}

		// GET_STATUS is left out of the log.
		if (!"GET_STATUS".equals(muc_format.getCommand()))
		{
			StrUtil.logTime("Send Packet:"+muc_format.getString());
		}
		InetSocketAddress ip_address = new InetSocketAddress(phone_ip,phone_port);

		muc_format.getString();
		byte[] send_buf=muc_format.getData();
		
		if (send_buf == null || send_buf.length != MUC_SIZE)
		{
			System.out.println("e2-send:==" );
			System.out.println("sendPacket send_buf is NULL or send_buf.length!="+MUC_SIZE);
			if (send_buf != null) System.out.println("sendPacket send_buf.length!="+MUC_SIZE+"  send_buf.length:"+send_buf.length);
			return;
		}
		
		DatagramPacket send_packet=null;
		try
		{
			send_packet=new DatagramPacket(send_buf,send_buf.length,ip_address);
			// While the receive loop is rebinding, the socket is null and the packet is dropped.
			if (udp_socket != null)
			{
				udp_socket.send(send_packet);		
			}
			else
			{
				System.out.println("sendPacket udp_socket is NULL!!!");
			}
		}
		catch(Exception e2)
		{
			System.out.println("e2-send:"+e2);
		}
	}

	/**
	 * UDP 소켓 생성
	 * 
	 */
	private void createPhoneSocket() throws IOException
	{
		System.out.println("createPhoneSocket==>");
		
		// Returns without binding once stopping, and the receive loop then exits.
		if (stop_blan) return;
		
		// Does nothing if the socket already exists.
		if (udp_socket != null) return;
		
		try
		{
			udp_socket=new DatagramSocket(listen_port);
		}
		catch(Exception e1)
		{
			System.out.println("createPhoneSocket:"+e1);
			throw new IOException(e1.getMessage());
		}
	}

	/**
	 * 쓰레드 종료
	 * 
	 */
	public void endThread()
	{
		// Sets the flag before closing, since closing the socket is what breaks the blocking
		// receive.
		stop_blan=true;
		udp_thread.interrupt();
		try
		{
			if (udp_socket != null)
			{
				udp_socket.close();
			}
		}
		catch(Exception e3)
		{}
	}
}
