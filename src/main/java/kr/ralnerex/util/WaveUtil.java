/*
 * Supplies fixed filler audio frames and builds and patches WAVE file headers for several
 * telephony codecs. getHexData holds the filler as hex text per payload type and length.
 * getDummyBytes converts that text through H323Util.toHex2Bytes once per combination and caches
 * the result in the static arrays. The get…Header methods lay out RIFF, fmt, optional fact and
 * data chunks byte by byte with the little-endian writers at the bottom. The no-argument header
 * variants write zero sizes, and the matching set…Header method later rewrites those sizes in
 * place from the finished file's length. Each header builder and its setter must agree on the
 * header size and field offsets.
 */
package kr.ralnerex.util;

import java.io.File;
import java.io.RandomAccessFile;

public class WaveUtil {

	/**
	 * Lazily filled caches for payload 0, one per supported len; each stays null until
	 * getDummyBytes first asks for that length.
	 */
	static byte[] ulaw_80 = null;
	static byte[] ulaw_160 = null;
	static byte[] ulaw_240 = null;
	static byte[] ulaw_320 = null;
	
	/**
	 * Lazily filled caches for payload 8, keyed by len in the same way as the ulaw arrays.
	 */
	static byte[] alaw_80 = null;
	static byte[] alaw_160 = null;
	static byte[] alaw_240 = null;
	static byte[] alaw_320 = null;
	
	/**
	 * Lazily filled caches for payload 18; the suffix equals the frame byte count (10 bytes per
	 * block in getHexData).
	 */
	static byte[] g729_10 = null;
	static byte[] g729_20 = null;
	static byte[] g729_40 = null;
	static byte[] g729_60 = null;
	static byte[] g729_80 = null;
	
	/**
	 * Unlike the other caches, this one is filled eagerly by the static block below, not on
	 * demand.
	 */
	static byte[] pcm_80 = null;
	
	static{
		// Converted once when the class is initialised, so getDummyPcm never has to build it.
		String hex_data = "08000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800080008000800";
		pcm_80 = H323Util.toHex2Bytes(hex_data);
	}
	
	/**
	 * Returns the shared cached array itself, so a caller that writes into it changes what every
	 * later caller receives.
	 */
	public static byte[] getDummyPcm(){
		return pcm_80;
	}
	
	private static String getHexDataNew( int payload, int len ){
		
		String hex_data = "";
		
		return hex_data;
	}
	/**
	 * Builds the filler as a hex string whose byte count matches len; getDummyBytes is the only
	 * caller, and it converts and caches the result.
	 */
	private static String getHexData( int payload, int len ){
		
		String hex_data = "";
		
		// PCMU
		if( payload == 0 ){
			hex_data = "hahahahahahahahahahahahahahahaha";
			hex_data += "hahahahahahahahahahahahahahahaha";
			hex_data += "hahahahahahahahahahahahahahahaha";
			hex_data += "hahahahahahahahahahahahahahahaha";
			hex_data += "hahahahahahahahahahahahahahahaha";
			switch ( len ){
				case 80:
					break;
				case 160:
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					break;
				case 240:
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					break;
				case 320:
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					hex_data += "hahahahahahahahahahahahahahahaha";
					break;
			}
		}
		// PCMA
		else if( payload == 8 ){
			hex_data = "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
			hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
			hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
			hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
			hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
			// Each appended line is 32 hex characters (16 bytes), and the five base lines give 80
			// bytes, so len 160 adds 5 more lines (10 in all, 160 bytes), 240 adds 10 (15 lines,
			// 240 bytes) and 320 adds 15 (20 lines, 320 bytes); any other len falls through with
			// the 80-byte base string.
			switch ( len ){
				case 80:
					break;
				case 160:
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					break;
				case 240:
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					break;
				case 320:
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					hex_data += "d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5d5";
					break;
			}
		}
		// G729A noise frames
		else if( payload == 18 ){
			// Each 20-character group is one 10-byte block, and len counts bytes: 10 is one block,
			// 20 is two, 40 is four, 60 is six and 80 is eight; an unlisted len leaves the empty
			// string.
			switch ( len ) {
				case 10:
					hex_data = "781680a000fac20007d6";
					break;
				case 20:
					hex_data = "781680a000fac20007d6782b40a000fac20007d6";
					break;
				case 40:
					hex_data = "781680a000fac20007d6782b40a000fac20007d678fe80a000fac20007d6783b40a000fac20007d6";
					break;
				case 60:
					hex_data = "781680a000fac20007d6782b40a000fac20007d678fe80a000fac20007d6783b40a000fac20007d6785680a000fac20007d6781340a000fac20007d6";
					break;
				case 80:
					hex_data = "781680a000fac20007d6782b40a000fac20007d678fe80a000fac20007d6783b40a000fac20007d6785680a000fac20007d6781340a000fac20007d678ae80a000fac20007d6787b40a000fac20007d6";
					break;
			}
		}
		
		// An unknown payload type also leaves hex_data empty.
		return hex_data;
	}
	
	/**
	 * Returns cached filler for payload 0, 8 or 18 at the lengths listed in each inner switch,
	 * building and storing it on first use; any other payload or len matches no case and returns
	 * null, so callers must check for null.
	 */
	public static byte[] getDummyBytes( int payload, int len ){
		
		byte[] dummy_bytes = null;
		
		switch ( payload ){
			case 0:
				switch ( len ){
					case 80:
						// Fills the cache only on the first request for this length; later calls
						// return the same array instance without converting again.
						if( ulaw_80 == null ){ ulaw_80 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = ulaw_80;
						break;
					case 160:
						if( ulaw_160 == null ){ ulaw_160 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = ulaw_160;
						break;
					case 240:
						if( ulaw_240 == null ){ ulaw_240 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = ulaw_240;
						break;
					case 320:
						if( ulaw_320 == null ){ ulaw_320 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = ulaw_320;
						break;
				}
				break;
			case 8:
				switch ( len ){
					case 80:
						if( alaw_80 == null ){ alaw_80 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = alaw_80;
						break;
					case 160:
						if( alaw_160 == null ){ alaw_160 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = alaw_160;
						break;
					case 240:
						if( alaw_240 == null ){ alaw_240 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = alaw_240;
						break;
					case 320:
						if( alaw_320 == null ){ alaw_320 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = alaw_320;
						break;
				}
				break;
			case 18:
				switch ( len ){
					case 10:
						if( g729_10 == null ){ g729_10 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = g729_10;
						break;
					case 20:
						if( g729_20 == null ){ g729_20 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = g729_20;
						break;
					case 40:
						if( g729_40 == null ){ g729_40 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = g729_40;
						break;
					case 60:
						if( g729_60 == null ){ g729_60 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = g729_60;
						break;
					case 80:
						if( g729_80 == null ){ g729_80 = H323Util.toHex2Bytes( getHexData( payload, len ) ); }
						dummy_bytes = g729_80;
						break;
				}
				break;
		}
		
		// The returned array is the cached one, so it must be treated as read-only by callers.
		return dummy_bytes;
	}
	
	/**
	 * Returns only the 68-byte header for a data chunk of data_length bytes; the caller appends
	 * the payload, whose length must equal data_length for the size fields to be right.
	 */
	public static byte[] getG723Header( int data_length ){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		int fmt_data_size = 28;
		int ext_data_size = 12;
		int data_str_length = 8;
		
		// The 68 bytes are 20 for RIFF id, RIFF size, "WAVEfmt " and fmt size; 28 for the fmt body
		// (16 standard bytes, a 2-byte cbSize and 10 extra bytes); 12 for the fact chunk; and 8
		// for the data id and size.
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		String riff_str = "RIFF";
		// The RIFF size excludes the 8-byte RIFF id and size field, e.g. data_length 240 gives 240
		// + 68 - 8 = 300.
		int total_len = data_length + header_length + fmt_data_size + ext_data_size + data_str_length - 8;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 66;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		// With 8000 samples per second and 800 bytes per second, each byte carries 10 samples, and
		// a 24-byte block covers 240 samples, or 30 ms.
		int nAvgBytesPerSec = 800;
		short nBlockAlign = 24;
		short wBitsPerSample = 0;
		
		//EXTRA
		short cbSize = 10;
		// These 10 bytes follow cbSize and are copied as they stand; their count must equal cbSize
		// and fill out the 28-byte fmt body.
		byte[] arr_extra = new byte[10];
		arr_extra[0] = 0x02;
		arr_extra[1] = 0x00;
		arr_extra[2] = (byte)0xCE;
		arr_extra[3] = (byte)0x9A;
		arr_extra[4] = 0x32;
		arr_extra[5] = (byte)0xF7;
		arr_extra[6] = (byte)0xA2;
		arr_extra[7] = (byte)0xAE;
		arr_extra[8] = (byte)0xDE;
		arr_extra[9] = (byte)0xAC;
		
		// Every writer returns the byte count it wrote, so cur_pointer walks through the array and
		// the write order below fixes each field's offset.
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, cbSize, cur_pointer );
		cur_pointer += wirteLittleByte( arr_header, arr_extra, cur_pointer );
		
		String ext_str = "fact";
		int fact_len = 4;
		// Ten samples per byte, from the rates above: 240 data bytes give 2400 in the fact chunk,
		// which lands at offset 56.
		int samplesPerSecond = ( data_length * 10 );
		
		cur_pointer += wirteLittleString( arr_header, ext_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, fact_len, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, samplesPerSecond, cur_pointer );
		
		String data_str = "data";
		// The data size goes at offset 64, the last four header bytes; setG723Header rewrites the
		// same two offsets.
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	/**
	 * Builds a 44-byte header (20 + 16 fmt bytes + 8) with no extra fmt bytes and no fact chunk;
	 * data_length 8000 gives a RIFF size of 8000 + 44 - 8 = 8036.
	 */
	public static byte[] getPCMUHeader( int data_length ){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		int fmt_data_size = 16;
		int ext_data_size = 0;
		int data_str_length = 8;
		
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		String riff_str = "RIFF";
		// ext_data_size is 0 here, so the sum is data_length + 36.
		int total_len = data_length + header_length + fmt_data_size + ext_data_size + data_str_length - 8;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 7;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		
		// At 8000 samples per second and one byte per sample, the byte rate equals the sample
		// rate.
		int nAvgBytesPerSec = 8000;
		short nBlockAlign = 1;		//nChannels * wBitsPerSample / 8
		short wBitsPerSample = 8;
		
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		String data_str = "data";
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	/**
	 * Same 44-byte layout as getPCMUHeader(int), with format tag 1 and two bytes per sample.
	 */
	public static byte[] getPCM16Header( int data_length ){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		int fmt_data_size = 16;
		int ext_data_size = 0;
		int data_str_length = 8;
		
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		String riff_str = "RIFF";
		int total_len = data_length + header_length + fmt_data_size + ext_data_size + data_str_length - 8;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 1;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		
		// 8000 samples per second times a 2-byte block gives 16000 bytes per second; the sample
		// rate field stays 8000.
		int nAvgBytesPerSec = 16000;
		short nBlockAlign = 2;		//nChannels * wBitsPerSample / 8
		short wBitsPerSample = 16;
		
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		String data_str = "data";
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	// Size fields are left at 0; setPCMHeader fills them in from the file length.
	public static byte[] getPCMUHeader(){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		int fmt_data_size = 16;
		int ext_data_size = 0;
		int data_str_length = 8;
		
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		int data_length = 0;
		
		String riff_str = "RIFF";
		int total_len = 0;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 7;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		
		int nAvgBytesPerSec = 8000;
		short nBlockAlign = 1;		//nChannels * wBitsPerSample / 8
		short wBitsPerSample = 8;
		
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		String data_str = "data";
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	/**
	 * Same 44-byte layout and zero size fields as getPCMUHeader(), differing only in format tag 6;
	 * setPCMHeader fills in the sizes afterwards.
	 */
	public static byte[] getPCMAHeader(){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		int fmt_data_size = 16;
		int ext_data_size = 0;
		int data_str_length = 8;
		
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		int data_length = 0;
		
		String riff_str = "RIFF";
		int total_len = 0;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 6;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		
		int nAvgBytesPerSec = 8000;
		short nBlockAlign = 1;		//nChannels * wBitsPerSample / 8
		short wBitsPerSample = 8;
		
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		String data_str = "data";
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	/**
	 * 16-bit variant of the 44-byte header with zero sizes; since setPCMHeader only uses the file
	 * length and fixed offsets 4 and 40, it fits this header as well.
	 */
	public static byte[] getPCM16Header(){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		int fmt_data_size = 16;
		int ext_data_size = 0;
		int data_str_length = 8;
		
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		int data_length = 0;
		
		String riff_str = "RIFF";
		int total_len = 0;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 1;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		
		int nAvgBytesPerSec = 16000;
		short nBlockAlign = 2;		//nChannels * wBitsPerSample / 8
		short wBitsPerSample = 16;
		
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		String data_str = "data";
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	/**
	 * Same 68-byte layout as getG723Header(int) with data_length fixed at 0, so the RIFF size,
	 * fact value and data size are all written as 0 until setG723Header patches them.
	 */
	public static byte[] getG723Header(){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		int fmt_data_size = 28;
		int ext_data_size = 12;
		int data_str_length = 8;
		
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		int data_length = 0;
		
		String riff_str = "RIFF";
		int total_len = 0;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 66;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		
		int nAvgBytesPerSec = 800;
		short nBlockAlign = 24;
		short wBitsPerSample = 0;
		
		//EXTRA
		short cbSize = 10;
		byte[] arr_extra = new byte[10];
		arr_extra[0] = 0x02;
		arr_extra[1] = 0x00;
		arr_extra[2] = (byte)0xCE;
		arr_extra[3] = (byte)0x9A;
		arr_extra[4] = 0x32;
		arr_extra[5] = (byte)0xF7;
		arr_extra[6] = (byte)0xA2;
		arr_extra[7] = (byte)0xAE;
		arr_extra[8] = (byte)0xDE;
		arr_extra[9] = (byte)0xAC;
		
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, cbSize, cur_pointer );
		cur_pointer += wirteLittleByte( arr_header, arr_extra, cur_pointer );
		
		String ext_str = "fact";
		int fact_len = 4;
		int samplesPerSecond = ( data_length * 10 );
		
		cur_pointer += wirteLittleString( arr_header, ext_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, fact_len, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, samplesPerSecond, cur_pointer );
		
		String data_str = "data";
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	/**
	 * Builds a 62-byte header with zero sizes for setG729Header to patch; fact value sits at
	 * offset 50 and data size at offset 58.
	 */
	public static byte[] getG729Header(){
		
		byte[] arr_header = null;
		
		int header_length = 20;
		// 22 fmt bytes are the 16 standard bytes plus cbSize, wSamplesPerBlock and ext_dummy, two
		// bytes each; cbSize 4 counts the last two.
		int fmt_data_size = 22;
		int ext_data_size = 12;
		int data_str_length = 8;
		
		arr_header = new byte[header_length + fmt_data_size + ext_data_size + data_str_length];
		
		int data_length = 0;
		
		String riff_str = "RIFF";
		int total_len = 0;
		
		String fmt_str = "WAVEfmt ";
		short wFormatTag = 0x0133;
		short nChannels = 1;		//1 OR 2
		int nSamplesPerSec = 8000;	//8000 or 16000
		
		// 1000 bytes per second at 8000 samples per second is 8 samples per byte, so a 10-byte
		// block covers 80 samples, or 10 ms.
		int nAvgBytesPerSec = 1000;
		short nBlockAlign = 10;
		short wBitsPerSample = 0;
		
		//EXTRA
		short cbSize = 4;
		// Both extra fields are written as zero after cbSize.
		short wSamplesPerBlock = 0;
		short ext_dummy = 0;
		
		int cur_pointer = 0;
		cur_pointer += wirteLittleString( arr_header, riff_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, total_len, cur_pointer );
		cur_pointer += wirteLittleString( arr_header, fmt_str, cur_pointer );
		cur_pointer += writeLittleInt(arr_header, fmt_data_size, cur_pointer);
		cur_pointer += wirteLittleShort( arr_header, wFormatTag, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nChannels, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nSamplesPerSec, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, nAvgBytesPerSec, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, nBlockAlign, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, wBitsPerSample, cur_pointer );
		
		cur_pointer += wirteLittleShort( arr_header, cbSize, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, wSamplesPerBlock, cur_pointer );
		cur_pointer += wirteLittleShort( arr_header, ext_dummy, cur_pointer );
		
		String ext_str = "fact";
		int fact_len = 4;
		// Eight samples per byte, matching the rates above; setG729Header uses the same factor.
		int samplesPerSecond = ( data_length * 8 );
		
		cur_pointer += wirteLittleString( arr_header, ext_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, fact_len, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, samplesPerSecond, cur_pointer );
		
		String data_str = "data";
		int data_len = data_length;
		cur_pointer += wirteLittleString( arr_header, data_str, cur_pointer );
		cur_pointer += writeLittleInt( arr_header, data_len, cur_pointer );
		
		return arr_header;
	}
	
	// Rewrites the RIFF and data chunk sizes of an existing file from its length.
	public static boolean setPCMHeader( String file_name ){
		
		// Stays false unless the file exists, is longer than the header, and both writes complete;
		// a missing file, a header-only file or any exception returns false.
		boolean blan = false;
		
		// Must equal the byte size from getPCMUHeader, getPCMAHeader or getPCM16Header, which put
		// the data size field at offset 40.
		int header_size = 44;
		
		File ff = new File( file_name );
		RandomAccessFile ras = null;
		
		if( ff.exists() ){
			
			byte[] size_data = new byte[4];
			int size_num = 0;
			
			try{
				// The length is narrowed to int, so every size below is computed in 32-bit
				// arithmetic.
				int file_len = (int)ff.length();
				
				// Strictly greater, so a file holding only the header with no samples is left
				// unchanged.
				if( file_len > header_size ){
					ras = new RandomAccessFile( ff, "rw" );
					// Offset 4 is the RIFF size; e.g. an 8044-byte file gets 8036 here and 8000 as
					// the data size at offset 40.
					ras.seek( 4 );
					size_num = file_len - 8;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					// Reuses the same 4-byte scratch buffer, which is overwritten before this
					// second write.
					ras.seek( header_size - 4 );
					size_num = file_len - header_size;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					// Closing here and again in finally does no harm, because closing an already
					// closed RandomAccessFile has no effect; the finally block covers the path
					// where a write throws.
					ras.close();
					blan = true;
				}
			}
			catch( Exception e ){
				// Errors are only printed; the caller sees them as a false return.
				System.out.println( "fatal error:" + e );
			}
			finally{
				try{
					if( ras != null ){
						ras.close();
					}
				}
				catch( Exception ee ){}
			}
			
		}
		
		return blan;
	}
	
	// Rewrites the RIFF size, fact sample count and data chunk size of an existing file.
	public static boolean setG723Header( String file_name ){
		
		boolean blan = false;
		
		// Must equal the 68 bytes built by getG723Header, with the fact value at offset 56 and the
		// data size at offset 64.
		int header_size = 68;
		
		File ff = new File( file_name );
		RandomAccessFile ras = null;
		
		if( ff.exists() ){
			
			byte[] size_data = new byte[4];
			int size_num = 0;
			
			try{
				int file_len = (int)ff.length();
				
				// For example, a 308-byte file gets RIFF size 300, fact value (308 - 68) * 10 =
				// 2400 and data size 240.
				if( file_len > header_size ){
					ras = new RandomAccessFile( ff, "rw" );
					ras.seek( 4 );
					size_num = file_len - 8;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					// header_size - 12 skips back over the data id and size and reaches the fact
					// value.
					ras.seek( header_size - 12 );
					// Ten samples per payload byte, the same factor getG723Header uses.
					size_num = (file_len - header_size) * 10;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					// The last four header bytes hold the data chunk size, which is the file
					// length minus the header.
					ras.seek( header_size - 4 );
					size_num = file_len - header_size;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					ras.close();
					blan = true;
				}
			}
			catch( Exception e ){
				System.out.println( "fatal error:" + e );
			}
			finally{
				try{
					if( ras != null ){
						ras.close();
					}
				}
				catch( Exception ee ){}
			}
			
		}
		
		return blan;
	}
	
	// Rewrites the RIFF size, fact sample count and data chunk size of an existing file.
	public static boolean setG729Header( String file_name ){
		
		boolean blan = false;
		
		// Must equal the 62 bytes built by getG729Header, so the fact value is at offset 50 and
		// the data size at offset 58.
		int header_size = 62;
		
		File ff = new File( file_name );
		RandomAccessFile ras = null;
		
		if( ff.exists() ){
			
			byte[] size_data = new byte[4];
			int size_num = 0;
			
			try{
				int file_len = (int)ff.length();
				
				if( file_len > header_size ){
					ras = new RandomAccessFile( ff, "rw" );
					ras.seek( 4 );
					size_num = file_len - 8;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					// For example, an 862-byte file gets RIFF size 854, fact value (862 - 62) * 8
					// = 6400 and data size 800.
					ras.seek( header_size - 12 );
					size_num = (file_len - header_size) * 8;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					ras.seek( header_size - 4 );
					size_num = file_len - header_size;
					writeLittleInt( size_data, size_num, 0 );
					
					ras.write(size_data, 0, 4 );
					
					ras.close();
					blan = true;
				}
			}
			catch( Exception e ){
				System.out.println( "fatal error:" + e );
			}
			finally{
				try{
					if( ras != null ){
						ras.close();
					}
				}
				catch( Exception ee ){}
			}
			
		}
		
		return blan;
	}
	
	/**
	 * Writes src_num into arr_byte at arr_pointer low byte first and returns 4 so callers can
	 * advance their offset; System.arraycopy throws if fewer than 4 bytes remain.
	 */
	private static int writeLittleInt( byte[] arr_byte, int src_num, int arr_pointer ){
		
		byte[] num_byte = new byte[4];
		
		// The unsigned shifts with 0xFF masks take each byte in turn, e.g. 300 (0x0000012C) is
		// stored as 2C 01 00 00.
		num_byte[3] = (byte)((src_num >>> 24) & 0xFF);
		num_byte[2] = (byte)((src_num >>> 16) & 0xFF);
		num_byte[1] = (byte)((src_num >>> 8) & 0xFF);
		num_byte[0] = (byte)((src_num >>> 0) & 0xFF);
		
		// Building into a temporary buffer and copying leaves arr_byte untouched if the range is
		// out of bounds.
		System.arraycopy( num_byte, 0, arr_byte, arr_pointer, 4 );
		return 4;
	}
	
	/**
	 * Writes a 16-bit value low byte first and returns 2.
	 */
	private static int wirteLittleShort( byte[] arr_byte, short src_num, int arr_pointer ){
		
		byte[] num_byte = new byte[2];
		
		// The short is widened with sign extension before shifting, but the 0xFF mask keeps only
		// the wanted byte, so 0x0133 becomes 33 01.
		num_byte[1] = (byte)((src_num >>> 8) & 0xFF);
		num_byte[0] = (byte)((src_num >>> 0) & 0xFF);
		
		System.arraycopy( num_byte, 0, arr_byte, arr_pointer, 2 );
		return 2;
	}
	
	/**
	 * Copies the tag text as bytes and returns its byte length; the fixed header sizes hold only
	 * while each tag character encodes to one byte.
	 */
	private static int wirteLittleString( byte[] arr_byte, String src_num, int arr_pointer ){
		
		// Uses the platform default charset; for these ASCII tags that gives one byte per
		// character on the common ASCII-based charsets.
		byte[] num_byte = src_num.getBytes();
		
		System.arraycopy( num_byte, 0, arr_byte, arr_pointer, num_byte.length );
		return num_byte.length;
	}
	
	/**
	 * Copies the raw bytes in the order given, with no byte reordering, and returns how many were
	 * written.
	 */
	private static int wirteLittleByte( byte[] arr_byte, byte[] src_num, int arr_pointer ){
		
		System.arraycopy( src_num, 0, arr_byte, arr_pointer, src_num.length );
		return src_num.length;
	}
}
