/*
 * Binds a UDP socket on listen_port and receives XML datagrams on a daemon thread. Each accepted
 * datagram becomes a MobileData that is queued on the listener. Outgoing MobileData goes either
 * directly to a peer or as a subnet broadcast. The receive loop and sendPacket share udp_socket;
 * after any receive error the socket is closed and rebuilt through the synchronized
 * createProxySocket until endThread sets stop_blan. The constructor opens the socket, start
 * launches the loop and endThread closes it.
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
 * Receives and sends mobile messages over UDP on the listen port. <br>
 */
public class MobileProcessor implements Runnable {
	private IMobileListener _listener;
	private DatagramSocket udp_socket;
	private int listen_port;
	private Thread udp_thread;
	/**
	 * volatile so the stop set by endThread is seen by the receive loop and by createProxySocket.
	 */
	private volatile boolean stop_blan;
	/**
	 * Datagrams longer than 2048 bytes are cut to this size by receive.
	 */
	private final int BUFFER_SIZE = 2048;
	/**
	 * Address of the paired mobile; empty means every sender is accepted and sendPacket has no
	 * fallback destination.
	 */
	private String mobile_ip = "";

	public MobileProcessor(IMobileListener listener, int port) throws IOException {
		this._listener = listener;
		this.listen_port = port;

		createProxySocket();
	}

	public void start() {
		udp_thread = new Thread(this);
		udp_thread.setName("mobile_thread");
		// Daemon, so this thread alone does not keep the JVM running.
		udp_thread.setDaemon(true);
		udp_thread.setPriority(Thread.MAX_PRIORITY);
		udp_thread.start();
	}

	public void run() {
		System.out.println("start==>");

		while (!stop_blan) {
			try {
				byte[] message = new byte[BUFFER_SIZE];

				DatagramPacket packet = new DatagramPacket(message, BUFFER_SIZE);
				udp_socket.receive(packet);

				if (packet != null) {
					byte[] read_buf = packet.getData();

					if (read_buf != null && read_buf.length > 0) {
						String recv_data = "";

						try {
							// Decoded with the platform default charset, using only the bytes
							// actually received.
							recv_data = new String(read_buf, packet.getOffset(), packet.getLength());

						} catch (Exception ex) {
						}

						if (!"".equals(recv_data)) {
							MobileData m_data = new MobileData();
							m_data.parseMessage(recv_data);
							m_data.setPeer_ip(packet.getAddress().getHostAddress());
							// Messages without a method are dropped. With mobile_ip set, the
							// paired address passes everything; other senders are refused only for
							// request "query" with a method other than "tellme", so query/status
							// from another host is dropped.
							if (!"".equals(m_data.getMethod())) {
								if (!"".equals(mobile_ip)) {
									if (mobile_ip.equals(m_data.getPeer_ip())) {
										_listener.addMobileData(m_data);
									} else if (!"query".equals(m_data.getRequest()) || "tellme".equals(m_data.getMethod())) {
										// other hosts may only send non-query messages or the tellme query
										_listener.addMobileData(m_data);
									}
								} else {
									_listener.addMobileData(m_data);
								}
							}
						}
					}
				}
			} catch (SocketTimeoutException ex) {
				System.out.println("Killed :" + ex.getMessage());
				try {
					if (udp_socket != null) {
						udp_socket.close();
					}

				} catch (Exception ex2) {
					System.out.println("UDPProcessor==>" + ex2);
				}
				udp_socket = null;
			} catch (SocketException ex) {
				// When endThread closes the socket, receive ends here; stop_blan is already true,
				// so the socket is not reopened below.
				System.out.println("Killed :" + ex.getMessage());
				try {
					if (udp_socket != null) {
						udp_socket.close();
					}

				} catch (Exception ex2) {
				}
				udp_socket = null;
			} catch (IOException ex) {
				System.out.println("Killed :" + ex.getMessage());
				try {
					if (udp_socket != null) {
						udp_socket.close();
					}
				} catch (Exception ex2) {
				}
				udp_socket = null;
			} catch (Exception ex) {
				System.out.println("Killed :" + ex.getMessage());
				try {
					if (udp_socket != null) {
						udp_socket.close();
					}
				} catch (Exception ex2) {
				}
				udp_socket = null;
			}

			// After any failure udp_socket is null and gets rebound; if binding fails, the loop
			// ends for good.
			if (!stop_blan) {
				if (udp_socket == null) {
					try {
						createProxySocket();
					} catch (Exception ex) {
						System.out.println("Killed :" + ex.getMessage());
						stop_blan = true;
						break;
					}
				}
			}
		}

		if (udp_socket != null) {
			try {
				udp_socket.close();
			} catch (Exception ex2) {
			}
			udp_socket = null;
		}

		System.out.println("UDPProcessor end==>");
	}

	/**
	 * Broadcasts the message to the local subnet of the first address, or to 255.255.255.255. <br>
	 * 
	 * @param mobile_data
	 */
	public void sendBroadCast(MobileData mobile_data) {
		String broadcast_ip_addr = "255.255.255.255";
		ArrayList<String> arr_list = NetworkUtil.getAllIpAddr();
		if (!arr_list.isEmpty()) {
			String tmp_addr = arr_list.get(0);
			if (!"".equals(tmp_addr)) {
				String[] arr_data = StrUtil.tokenFilter(tmp_addr, ".");
				if (arr_data != null && arr_data.length == 4) {
					broadcast_ip_addr = arr_data[0] + "." + arr_data[1] + "." + arr_data[2] + ".255";
				}
			}
		}
		InetSocketAddress ip_address = new InetSocketAddress(broadcast_ip_addr, listen_port);

		byte[] send_buf = mobile_data.generateMessage();

		if (send_buf != null) {
			DatagramPacket send_packet = null;
			DatagramSocket send_socket = null;

			try {
				send_packet = new DatagramPacket(send_buf, send_buf.length, ip_address);

				// A separate short-lived socket with broadcast enabled, closed in finally, so the
				// listening socket is left untouched.
				send_socket = new DatagramSocket();
				send_socket.setBroadcast(true);
				send_socket.send(send_packet);

			} catch (Exception ex2) {
				System.out.println("e2:" + ex2);
			} finally {
				if (send_socket != null) {
					send_socket.close();
				}
			}
		}
	}

	public void sendPacket(MobileData mobile_data) {
		System.out.println("m_data.getRequest():" + mobile_data.getRequest());
		System.out.println("m_data.getMethod():" + mobile_data.getMethod());
		System.out.println("m_data.getMessage():" + mobile_data.getMessage());
		System.out.println("m_data.getPeer_ip():" + mobile_data.getPeer_ip());
		System.out.println("m_data.getPeer_num():" + mobile_data.getPeer_num());
		System.out.println("m_data.getNote():" + mobile_data.getNote());
		try {
			if (udp_socket != null) {
				String ip_addr = mobile_data.getPeer_ip();

				// An empty peer_ip falls back to the paired mobile address.
				if ("".equals(mobile_data.getPeer_ip())) {
					ip_addr = mobile_ip;
				}
				
				InetSocketAddress ip_address = new InetSocketAddress(ip_addr, listen_port);
				byte[] send_buf = mobile_data.generateMessage();

				DatagramPacket send_packet = new DatagramPacket(send_buf, send_buf.length, ip_address);
				// Sent from the listening socket, so the peer sees listen_port as the source port.
				udp_socket.send(send_packet);
			} else {
				// Rebinding does nothing once stop_blan is set, so after endThread nothing is
				// sent.
				createProxySocket();

				if (udp_socket != null) {
					String ip_addr = mobile_data.getPeer_ip();

					if ("".equals(mobile_data.getPeer_ip())) {
						ip_addr = mobile_ip;
					}
					
					InetSocketAddress ip_address = new InetSocketAddress(ip_addr, listen_port);

					byte[] send_buf = mobile_data.generateMessage();

					DatagramPacket send_packet = new DatagramPacket(send_buf, send_buf.length, ip_address);
					udp_socket.send(send_packet);
				}
			}
		} catch (Exception ex) {
			System.out.println("sendPacket:" + ex);
		}
	}

	/**
	 * Opens the listening socket if it is not open yet. <br>
	 * 
	 * @throws IOException
	 */
	private synchronized void createProxySocket() throws IOException {

		System.out.println("createPhoneSocket==>");
		// Synchronized and guarded by the null check so the receive loop and sendPacket cannot
		// both bind listen_port; bind failures are rethrown as IOException carrying only the
		// message.
		if (!stop_blan && udp_socket == null) {
			try {
				udp_socket = new DatagramSocket(listen_port);
			} catch (Exception ex) {
				System.out.println("createPhoneSocket:" + ex);
				throw new IOException(ex.getMessage());
			}
		}
	}

	public void endThread() {
		stop_blan = true;
		// interrupt alone does not unblock DatagramSocket.receive; closing the socket below is
		// what makes it throw.
		udp_thread.interrupt();

		try {
			if (udp_socket != null) {
				udp_socket.close();
			}
		} catch (Exception ex) {
		}
	}

	public void setMobileIp(String peer_ip) {
		// Takes effect on the next received datagram; pass an empty string to accept all senders
		// again.
		this.mobile_ip = peer_ip;
	}
}
