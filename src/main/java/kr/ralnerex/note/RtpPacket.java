/*
 * Decodes the fixed 12-byte RTP header of a raw packet into payload type (kept as codec), marker
 * bit, sequence number, timestamp and an SSRC hex string, and copies the bytes after the header as
 * payload. The getters return meaningful values only after generateRtpPacket has run. For a null
 * packet or one of 12 bytes or fewer, only ssrc and key_name are reset to empty, and the other
 * fields keep their earlier values.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.H323Util;

public class RtpPacket {
	private int codec = -1;
	private int seq_num;
	private long time_seq;
	private String ssrc;
	private byte[] rtp_data;
	
	private int mark;
	private String key_name;
	
	public int getCodec() {
		return codec;
	}
	public int getSeq_num() {
		return seq_num;
	}
	public long getTime_seq() {
		return time_seq;
	}
	public String getSsrc() {
		return ssrc;
	}

	public byte[] getRtp_data() {
		return rtp_data;
	}

	public int getMark() {
		return mark;
	}
	public String getKey_name() {
		return key_name;
	}

	public void generateRtpPacket( byte[] packet_data ) {
		ssrc = "";
		key_name = "";
		
		if( packet_data != null && packet_data.length > 12 ){
			codec = packet_data[1] & 0x7f;
			mark = (packet_data[1] >> 7) & 0x01;
			// Big-endian 16-bit value: bytes 0x01, 0x02 give 2 + 256 × 1 = 258.
			seq_num = unsigned_int(packet_data[3]) + ( 256 * unsigned_int(packet_data[2]));

			// The 16777216L literal forces long arithmetic, so timestamps at or above 2^31 do not
			// overflow int.
			time_seq = (
					unsigned_int(packet_data[7]) + ( 256 * unsigned_int(packet_data[6]))
					+ ( 65536 * unsigned_int(packet_data[5]))
					+ ( 16777216L * unsigned_int(packet_data[4]))
				);
			ssrc = H323Util.toHex(packet_data, 8, 12 );
			
			rtp_data = new byte[ packet_data.length - 12 ];
			System.arraycopy(packet_data, 12, rtp_data, 0, rtp_data.length);
		}
	}

	/**
	 * Turns a signed byte value into 0..255; for example -1 becomes 255.
	 */
	static int unsigned_int(int nb) {
		if(nb >= 0)
			return(nb);
		else
			return(256+nb);
	}

}
