/*
 * Converts telephone audio between µ-law, A-law, G.723, G.729 and 16-bit linear PCM, either as
 * in-memory byte arrays or as WAV-style files, reads a WAV format tag, and re-encodes an audio
 * file to MP3 through Java Sound. Byte-array decoding is chosen by RTP payload number in
 * convertToPcm or convertToPcmBuf. File methods skip a fixed-size header, convert the rest, and
 * write a WaveUtil header followed by the data. JMF codecs are driven by filling a Buffer with
 * data, format and length, then calling open, process and close, where 0 from process counts as
 * success. G.729 goes through codecLib's Decoder.decode, and its shorts are packed little-endian.
 * Caught exceptions are printed to stdout and surface as a null or false result.
 */
package kr.ralnerex.util;

import codecLib.g729a.Decoder;

import com.ibm.media.codec.audio.g723.JavaDecoder;
import com.ibm.media.codec.audio.ulaw.JavaEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.format.AudioFormat;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The class has no fields, so calls share no state. Each call builds its own codec objects, except
 * the decoders a caller passes into convertToPcmBuf and convertG729ToPcmDirect.
 */
public class ConvertUtil {

	public ConvertUtil() {
	}

	/**
	 * Encodes one block of 8 kHz mono 16-bit PCM to µ-law in a single process call. Under G.711
	 * each 2-byte sample becomes one byte, so 320 input bytes give 160. Returns null for null
	 * input, for a process result other than 0, or after a caught exception.
	 */
	public byte[] convertPcmToULow(byte[] pcm_data) {
		byte[] ulow_data = null;
		JavaEncoder ulow_encoder = null;
		ulow_encoder = new JavaEncoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		try {
			if (pcm_data != null) {
				in_buf.setData(pcm_data);
				// In JMF's AudioFormat, an endian value of 0 means little-endian and a signed
				// value of 1 means signed, so the input bytes must be laid out that way.
				AudioFormat fo = new AudioFormat(AudioFormat.LINEAR, (double) 8000, 16, 1, 0, 1);
				in_buf.setFormat(fo);
				in_buf.setLength(pcm_data.length);

				ulow_encoder.open();
				int ok_num = ulow_encoder.process(in_buf, out_buf);
				ulow_encoder.close();
				if (ok_num == 0) {
					ulow_data = (byte[]) out_buf.getData();
				}
			}
		} catch (Exception ex) {
			System.out.println("convertPcmToULow e2:" + ex);
		} finally {
			try {
				if (ulow_encoder != null) {
					// This close in finally also runs when process throws before the close inside
					// the try is reached.
					ulow_encoder.close();
				}
			} catch (Exception ex1234) {
			}
		}
		return (ulow_data);
	}

	/**
	 * Reads the two-byte format tag at byte offset 20, where a canonical RIFF WAVE header keeps
	 * it, and maps it to a name. For example, bytes 0x33 0x01 read as 307 and give
	 * "WAVE_FORMAT_SIPROLAB_G729". An unknown tag, a missing file or an unreadable header leaves
	 * wav_format at 0, and the method returns the empty string.
	 */
	public String getAudioFormat(String src_name) {
		String audio_format = "";
		RandomAccessFile ras = null;
		int wav_format = 0;
		byte[] arr_byte = new byte[2];
		try {
			ras = new RandomAccessFile(src_name, "r");
			ras.seek(20);
			// If the file ends early, bytes that were not filled stay 0, so a file shorter than 21
			// bytes yields tag 0 and an empty result.
			ras.read(arr_byte, 0, arr_byte.length);
			wav_format = readLittleShort(arr_byte);
		} catch (Exception ex) {
			System.out.println(ex);
		} finally {
			try {
				if (ras != null) {
					ras.close();
				}
			} catch (Exception ex12) {
			}
		}

		switch (wav_format) {
		case 1:
			audio_format = "WAVE_FORMAT_PCM";
			break;
		case 6:
			audio_format = "WAVE_FORMAT_ALAW";
			break;
		case 7:
			audio_format = "WAVE_FORMAT_MULAW";
			break;
		case 66:
			audio_format = "WAVE_FORMAT_MSG723";
			break;
		case 307:
			audio_format = "WAVE_FORMAT_SIPROLAB_G729";
			break;
		}
		return (audio_format);
	}

	/**
	 * Decodes a little-endian unsigned 16-bit value from src[0] (low byte) and src[1] (high byte).
	 * For example, {0x42, 0x00} gives 66. A byte of -1 is lifted to 255, so {-1, 0} gives 255
	 * rather than a negative number.
	 */
	private int readLittleShort(byte[] src) {
		// treat both bytes as unsigned
		int ch1 = src[0];
		if (ch1 < 0) {
			ch1 += 256;
		}
		int ch2 = src[1];
		if (ch2 < 0) {
			ch2 += 256;
		}
		return (ch2 << 8) + (ch1 << 0);
	}

	/**
	 * The numbers are the RTP static payload types: 0 for PCMU (µ-law), 4 for G.723, 8 for PCMA
	 * (A-law) and 18 for G.729. Any other type returns null. Every codec here is created fresh for
	 * the call, so no decoder state carries over between packets.
	 */
	public byte[] convertToPcm(int payload_type, byte[] src) {
		byte[] rtn_byte = null;
		switch (payload_type) {
		case 0:
			rtn_byte = convertUlowToPcm(src);
			break;
		case 4:
			rtn_byte = convertG723ToPcm(src);
			break;
		case 8:
			rtn_byte = convertAlowToPcm(src);
			break;
		case 18:
			rtn_byte = convertG729ToPcm(src);
			break;
		default:
			break;
		}
		return (rtn_byte);
	}

	/**
	 * Dispatches like convertToPcm, but G.723 and G.729 go through the caller's decoders. The
	 * G.729 decoder is not reset here, so its state carries from one packet to the next;
	 * convertG729ToPcmDirect resets it instead. µ-law and A-law still get a fresh decoder on each
	 * call.
	 */
	public byte[] convertToPcmBuf(int payload_type, byte[] src, Decoder g729_decoder, JavaDecoder g723_decoder) {
		byte[] rtn_byte = null;
		switch (payload_type) {
		case 0:
			rtn_byte = convertUlowToPcm(src);
			break;
		case 4:
			rtn_byte = convertG723ToPcmBuf(src, g723_decoder);
			break;
		case 8:
			rtn_byte = convertAlowToPcm(src);
			break;
		case 18:
			rtn_byte = convertG729ToPcmBuf(src, g729_decoder);
			break;
		default:
			break;
		}
		return (rtn_byte);
	}	
	
	/**
	 * A G.729 frame is 10 bytes and decodes to 80 samples, so the output holds src.length * 8
	 * shorts and src.length / 10 frames are requested. For example, 20 bytes give 2 frames, 160
	 * samples and 320 PCM bytes. With 25 bytes, 200 shorts are allocated but only 2 frames are
	 * requested. A null decoder throws NullPointerException, which is caught, and the method
	 * returns null.
	 */
	private byte[] convertG729ToPcmBuf(byte[] src, Decoder g729_decoder) {
		byte[] rtn_byte = null;
		Buffer in_buf = new Buffer();
		long first_time = System.currentTimeMillis();
		long start_time = first_time;
		long next_time = 0;
		if (src != null) {
			try {
				in_buf.setData(src);
				AudioFormat fo = new AudioFormat("g729/rtp");
				in_buf.setFormat(fo);
				in_buf.setLength(src.length);
				short[] out_byte = new short[src.length * 8];
				byte[] in_byte = (byte[]) in_buf.getData();

				g729_decoder.decode(out_byte, 0, in_byte, 0, src.length / 10);

				ByteBuffer rtn_buffer = ByteBuffer.allocate(out_byte.length * 2);
				// The byte order must be set before asShortBuffer, because the view takes the byte
				// buffer's order when it is created. Without it, samples would be written
				// big-endian, ByteBuffer's default.
				rtn_buffer.order(ByteOrder.LITTLE_ENDIAN);
				rtn_buffer.asShortBuffer().put(out_byte);
				rtn_buffer.rewind();
				rtn_byte = rtn_buffer.array();
			} catch (Exception ex) {
				System.out.println("convertG729ToPcmBuf:" + ex);
			}
		}
		next_time = System.currentTimeMillis();
		return (rtn_byte);
	}	
	
	/**
	 * Uses the caller's G.723 decoder and opens and closes it around one process call. A null
	 * decoder throws NullPointerException inside the try, which is caught, so the method returns
	 * null.
	 */
	private byte[] convertG723ToPcmBuf(byte[] src, JavaDecoder native_decoder) {
		byte[] rtn_byte = null;
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		if (src != null) {
			try {
				in_buf.setData(src);
				AudioFormat fo = new AudioFormat("g723/rtp");
				in_buf.setFormat(fo);
				in_buf.setLength(src.length);
				native_decoder.open();
				int ok_num = native_decoder.process(in_buf, out_buf);
				native_decoder.close();
				if (ok_num == 0) {
					rtn_byte = (byte[]) out_buf.getData();
				}
			} catch (Exception ex) {
				System.out.println("convertG723ToPcmBuf e2:" + ex);
			} finally {
				try {
					if (native_decoder != null) {
						native_decoder.close();
					}
				} catch (Exception ex1234) {
				}
			}
		}
		return (rtn_byte);
	}

	/**
	 * Decodes 8 kHz mono 8-bit µ-law to 16-bit linear PCM with a fresh decoder. Both formats are
	 * set after open. Each input byte yields two output bytes, so 160 bytes become 320.
	 */
	private byte[] convertUlowToPcm(byte[] src) {
		byte[] rtn_byte = null;
		com.ibm.media.codec.audio.ulaw.JavaDecoder ulow_decoder = null;
		ulow_decoder = new com.ibm.media.codec.audio.ulaw.JavaDecoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		if (src != null) {
			try {
				in_buf.setData(src);
				AudioFormat fo = new AudioFormat(AudioFormat.ULAW, (double) 8000, 8, 1, -1, -1);
				in_buf.setFormat(fo);
				in_buf.setLength(src.length);
				AudioFormat out_format = new AudioFormat(AudioFormat.LINEAR, (double) 8000, 16, 1, 0, 1);

				ulow_decoder.open();
				ulow_decoder.setInputFormat(fo);
				ulow_decoder.setOutputFormat(out_format);
				int ok_num = ulow_decoder.process(in_buf, out_buf);
				ulow_decoder.close();
				if (ok_num == 0) {
					rtn_byte = (byte[]) out_buf.getData();
				}
			} catch (Exception ex) {
				System.out.println("convertUlowToPcm e2:" + ex);
			} finally {
				try {
					if (ulow_decoder != null) {
						ulow_decoder.close();
					}
				} catch (Exception ex1234) {
				}
			}
		}
		return (rtn_byte);
	}

	/**
	 * Same flow as convertUlowToPcm, but the input encoding string is "alaw".
	 */
	private byte[] convertAlowToPcm(byte[] src) {
		byte[] rtn_byte = null;
		com.ibm.media.codec.audio.alaw.JavaDecoder alow_decoder = null;
		alow_decoder = new com.ibm.media.codec.audio.alaw.JavaDecoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		if (src != null) {
			try {
				in_buf.setData(src);
				AudioFormat fo = new AudioFormat("alaw", (double) 8000, 8, 1, -1, -1);
				in_buf.setFormat(fo);
				in_buf.setLength(src.length);
				AudioFormat out_format = new AudioFormat(AudioFormat.LINEAR, (double) 8000, 16, 1, 0, 1);

				alow_decoder.open();
				alow_decoder.setInputFormat(fo);
				alow_decoder.setOutputFormat(out_format);
				int ok_num = alow_decoder.process(in_buf, out_buf);
				alow_decoder.close();
				if (ok_num == 0) {
					rtn_byte = (byte[]) out_buf.getData();
				}
			} catch (Exception ex) {
				System.out.println("convertAlowToPcm e2:" + ex);
			} finally {
				try {
					if (alow_decoder != null) {
						alow_decoder.close();
					}
				} catch (Exception ex1234) {
				}
			}
		}

		return (rtn_byte);
	}

	/**
	 * Creates a new G.729 decoder on every call, so each packet is decoded from the initial state.
	 * The frame and size arithmetic matches convertG729ToPcmBuf. The samples are written one by
	 * one with putShort into a little-endian buffer and then copied out into rtn_byte.
	 */
	private byte[] convertG729ToPcm(byte[] src) {
		byte[] rtn_byte = null;
		Decoder g729_decoder = null;
		g729_decoder = new Decoder();
		Buffer in_buf = new Buffer();
		if (src != null) {
			try {
				in_buf.setData(src);
				AudioFormat fo = new AudioFormat("g729/rtp");
				in_buf.setFormat(fo);
				in_buf.setLength(src.length);
				short[] out_byte = new short[src.length * 8];
				byte[] in_byte = (byte[]) in_buf.getData();
				g729_decoder.decode(out_byte, 0, in_byte, 0, src.length / 10);
				rtn_byte = new byte[out_byte.length * 2];
				ByteBuffer rtn_buffer = ByteBuffer.allocate(out_byte.length * 2);
				rtn_buffer.order(ByteOrder.LITTLE_ENDIAN);

				for (int zz = 0; zz < out_byte.length; zz++) {
					rtn_buffer.putShort(out_byte[zz]);
				}
				rtn_buffer.rewind();
				rtn_buffer.get(rtn_byte, 0, rtn_byte.length);
			} catch (Exception ex) {
				System.out.println("convertG729ToPcm:" + ex);
			}
		}
		return (rtn_byte);
	}

	/**
	 * Resets the caller's decoder before decoding, so the result does not depend on earlier
	 * packets, yet no decoder has to be built per call. A null src or null decoder returns null
	 * without an exception being raised.
	 */
	public byte[] convertG729ToPcmDirect(Decoder g729_decoder, byte[] src) {
		byte[] rtn_byte = null;
		Buffer in_buf = new Buffer();
		if (src != null && g729_decoder !=null) {
			try {
				g729_decoder.reset();
				in_buf.setData(src);
				AudioFormat fo = new AudioFormat("g729/rtp");
				in_buf.setFormat(fo);
				in_buf.setLength(src.length);
				short[] out_byte = new short[src.length * 8];
				byte[] in_byte = (byte[]) in_buf.getData();
				g729_decoder.decode(out_byte, 0, in_byte, 0, src.length / 10);

				rtn_byte = new byte[out_byte.length * 2];
				for (int zz = 0; zz < out_byte.length; zz++) {
					// Sample zz lands in bytes 2*zz and 2*zz+1, low byte first.
					wirteLittleShort(rtn_byte, out_byte[zz], zz * 2);
				}
			} catch (Exception ex) {
				System.out.println("convertG729ToPcmDirect:" + ex);
			}
		}
		return (rtn_byte);
	}

	/**
	 * Same flow as convertG723ToPcmBuf, but on a G.723 JavaDecoder created for this call.
	 */
	private byte[] convertG723ToPcm(byte[] src) {
		byte[] rtn_byte = null;
		JavaDecoder native_decoder = null;
		native_decoder = new JavaDecoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		if (src != null) {
			try {
				in_buf.setData(src);
				AudioFormat fo = new AudioFormat("g723/rtp");
				in_buf.setFormat(fo);
				in_buf.setLength(src.length);
				native_decoder.open();
				int ok_num = native_decoder.process(in_buf, out_buf);
				native_decoder.close();
				if (ok_num == 0) {
					rtn_byte = (byte[]) out_buf.getData();
				}
			} catch (Exception ex) {
				System.out.println("convertG723ToPcm e2:" + ex);
			} finally {
				try {
					if (native_decoder != null) {
						native_decoder.close();
					}
				} catch (Exception ex1234) {
				}
			}
		}
		return (rtn_byte);
	}

	/**
	 * Skips the first 44 bytes without checking them, decodes the rest as 8 kHz µ-law, and writes
	 * a WaveUtil PCM16 header sized to the decoded length, followed by the PCM. Returns true only
	 * after both writes and the close succeed. A missing source, a file of 44 bytes or less, a
	 * read error or a nonzero process result gives false.
	 */
	public boolean convertULowToPcm(String src_name, String dest_name) {
		boolean blan = false;
		com.ibm.media.codec.audio.ulaw.JavaDecoder ulow_decoder = null;
		ulow_decoder = new com.ibm.media.codec.audio.ulaw.JavaDecoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		File ff = new File(src_name);
		int header_size = 44;
		byte[] header_byte = new byte[header_size];
		byte[] in_723 = null;
		if (ff.exists() && ff.length() > header_size) {
			FileInputStream fis = null;
			try {
				// The data length is the file length minus the header, cast to int, and the whole
				// remainder is requested in a single read call.
				in_723 = new byte[(int) ff.length() - header_size];
				fis = new FileInputStream(ff);
				fis.read(header_byte);
				fis.read(in_723);
			} catch (Exception ex) {
				in_723 = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception ex12) {
				}
			}
		}
		if (in_723 != null) {
			try {
				in_buf.setData(in_723);
				AudioFormat fo = new AudioFormat(AudioFormat.ULAW, (double) 8000, 8, 1, -1, -1);
				in_buf.setFormat(fo);
				in_buf.setLength(in_723.length);
				AudioFormat out_format = new AudioFormat(AudioFormat.LINEAR, (double) 8000, 16, 1, 0, 1);

				ulow_decoder.open();
				ulow_decoder.setInputFormat(fo);
				ulow_decoder.setOutputFormat(out_format);
				int ok_num = ulow_decoder.process(in_buf, out_buf);
				ulow_decoder.close();
				if (ok_num == 0) {
					byte[] arr_out = (byte[]) out_buf.getData();
					if (arr_out != null) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(dest_name);
							// The header goes first and is sized from arr_out.length, so the size
							// it carries matches the bytes written after it.
							fos.write(WaveUtil.getPCM16Header(arr_out.length));
							fos.write(arr_out);
							fos.close();
							blan = true;
						} catch (Exception ee) {
							System.out.println(ee);
						} finally {
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (Exception ex1234) {
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("convertULowToPcm e2:" + ex);
			}
		}
		return (blan);
	}

	/**
	 * A-law version of convertULowToPcm, with the same fixed 44-byte skip and the same rules for
	 * when it returns true.
	 */
	public boolean convertALowToPcm(String src_name, String dest_name) {
		boolean blan = false;
		com.ibm.media.codec.audio.alaw.JavaDecoder alow_decoder = null;
		alow_decoder = new com.ibm.media.codec.audio.alaw.JavaDecoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		File ff = new File(src_name);
		int header_size = 44;
		byte[] header_byte = new byte[header_size];
		byte[] in_723 = null;
		if (ff.exists() && ff.length() > header_size) {
			FileInputStream fis = null;
			try {
				in_723 = new byte[(int) ff.length() - header_size];
				fis = new FileInputStream(ff);
				fis.read(header_byte);
				fis.read(in_723);
			} catch (Exception ex) {
				in_723 = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception ex12) {
				}
			}
		}
		if (in_723 != null) {
			try {
				in_buf.setData(in_723);
				AudioFormat fo = new AudioFormat("alaw", (double) 8000, 8, 1, -1, -1);
				in_buf.setFormat(fo);
				in_buf.setLength(in_723.length);
				AudioFormat out_format = new AudioFormat(AudioFormat.LINEAR, (double) 8000, 16, 1, 0, 1);

				alow_decoder.open();
				alow_decoder.setInputFormat(fo);
				alow_decoder.setOutputFormat(out_format);
				int ok_num = alow_decoder.process(in_buf, out_buf);
				alow_decoder.close();
				if (ok_num == 0) {
					byte[] arr_out = (byte[]) out_buf.getData();
					if (arr_out != null) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(dest_name);
							fos.write(WaveUtil.getPCM16Header(arr_out.length));
							fos.write(arr_out);
							fos.close();
							blan = true;
						} catch (Exception ee) {
							System.out.println(ee);
						} finally {
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (Exception ex1234) {
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("convertALowToPcm e2:" + ex);
			}
		}
		return (blan);
	}

	/**
	 * Same flow for G.723 files, except the skipped header is a fixed 68 bytes. The whole
	 * remainder goes to the decoder in one process call.
	 */
	public boolean convertG723ToPcm(String src_name, String dest_name) {
		boolean blan = false;
		JavaDecoder native_decoder = null;
		native_decoder = new JavaDecoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		File ff = new File(src_name);
		int header_size = 68;
		byte[] header_byte = new byte[header_size];
		byte[] in_723 = null;
		if (ff.exists() && ff.length() > header_size) {
			FileInputStream fis = null;
			try {
				in_723 = new byte[(int) ff.length() - header_size];
				fis = new FileInputStream(ff);
				fis.read(header_byte);
				fis.read(in_723);
			} catch (Exception ex) {
				in_723 = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception ex12) {
				}
			}
		}
		if (in_723 != null) {
			try {
				in_buf.setData(in_723);
				AudioFormat fo = new AudioFormat("g723/rtp");
				in_buf.setFormat(fo);
				in_buf.setLength(in_723.length);
				native_decoder.open();
				int ok_num = native_decoder.process(in_buf, out_buf);
				native_decoder.close();
				if (ok_num == 0) {
					byte[] arr_out = (byte[]) out_buf.getData();
					if (arr_out != null) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(dest_name);
							fos.write(WaveUtil.getPCM16Header(arr_out.length));
							fos.write(arr_out);
							fos.close();
							blan = true;
						} catch (Exception ee) {
							System.out.println(ee);
						} finally {
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (Exception ex1234) {
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("convertG723ToPcm e2:" + ex);
			}
		}
		return (blan);
	}

	/**
	 * Same flow for G.729 files with a fixed 62-byte skip. The rest is decoded at 80 samples per
	 * 10-byte frame: 1000 data bytes give 100 frames, 8000 samples and 16000 bytes, one second at
	 * 8 kHz.
	 */
	public boolean convertG729ToPcm(String src_name, String dest_name) {
		boolean blan = false;
		Decoder g729_decoder = null;
		g729_decoder = new Decoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		File ff = new File(src_name);
		int header_size = 62;
		byte[] header_byte = new byte[header_size];
		byte[] in_729 = null;
		if (ff.exists() && ff.length() > header_size) {
			FileInputStream fis = null;
			try {
				in_729 = new byte[(int) ff.length() - header_size];
				fis = new FileInputStream(ff);
				fis.read(header_byte);
				fis.read(in_729);
			} catch (Exception ex) {
				in_729 = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception ex12) {
				}
			}
		}
		if (in_729 != null) {
			try {
				in_buf.setData(in_729);
				AudioFormat fo = new AudioFormat("g729/rtp");
				in_buf.setFormat(fo);
				in_buf.setLength(in_729.length);
				short[] out_byte = new short[in_729.length * 8];
				byte[] in_byte = (byte[]) in_buf.getData();
				g729_decoder.decode(out_byte, 0, in_byte, 0, in_729.length / 10);
				byte[] arr_out = new byte[out_byte.length * 2];
				for (int zz = 0; zz < out_byte.length; zz++) {
					// Packs each sample little-endian so it matches the PCM16 header written next.
					wirteLittleShort(arr_out, out_byte[zz], zz * 2);
				}
				if (arr_out != null) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(dest_name);
						fos.write(WaveUtil.getPCM16Header(arr_out.length));
						fos.write(arr_out);
						fos.close();
						blan = true;
					} catch (Exception ee) {
						System.out.println(ee);
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (Exception ex1234) {
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("convertG729ToPcm:" + ex);
			}
		}
		return (blan);
	}

	public boolean mixPcm(String a_name, String b_name, String dest_name) {
		boolean blan = false;
		return (blan);
	}

	/**
	 * Reads the data after a fixed 44-byte header as 8 kHz mono signed little-endian 16-bit PCM,
	 * encodes it to µ-law, and writes a WaveUtil µ-law header followed by the encoded bytes. The
	 * result is about half the data size.
	 */
	public boolean convertPcmToULowWav(String src_name, String dest_name) {
		boolean blan = false;
		JavaEncoder ulow_encoder = null;
		ulow_encoder = new JavaEncoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		File ff = new File(src_name);
		int header_size = 44;
		byte[] header_byte = new byte[header_size];
		byte[] in_723 = null;
		if (ff.exists() && ff.length() > header_size) {
			FileInputStream fis = null;
			try {
				in_723 = new byte[(int) ff.length() - header_size];
				fis = new FileInputStream(ff);
				fis.read(header_byte);
				fis.read(in_723);
			} catch (Exception ex) {
				in_723 = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception ex12) {
				}
			}
		}
		try {
			if (in_723 != null) {
				in_buf.setData(in_723);
				AudioFormat fo = new AudioFormat(AudioFormat.LINEAR, (double) 8000, 16, 1, 0, 1);
				in_buf.setFormat(fo);
				in_buf.setLength(in_723.length);
				ulow_encoder.open();
				int ok_num = ulow_encoder.process(in_buf, out_buf);
				ulow_encoder.close();
				if (ok_num == 0) {
					byte[] arr_out = (byte[]) out_buf.getData();
					if (arr_out != null) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(dest_name);
							fos.write(WaveUtil.getPCMUHeader(arr_out.length));
							fos.write(arr_out);
							fos.close();
							blan = true;
						} catch (Exception ee) {
							System.out.println(ee);
						} finally {
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (Exception ex1234) {
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("convertPcmToULowWav e2:" + ex);
		} finally {
			try {
				if (ulow_encoder != null) {
					ulow_encoder.close();
				}
			} catch (Exception ex1234) {
			}
		}
		return (blan);
	}

	/**
	 * Success here depends on process returning 0, as in the other methods.
	 */
	public boolean convertPcmToG723Wav(String src_name, String dest_name) {
		// Reads everything after a fixed 44-byte header and passes it to the G.723 JavaDecoder,
		// with a linear input format and a "g723" format set on the output buffer. If process
		// succeeds, it writes getG723Header for the resulting length, followed by the bytes.
		boolean blan = false;
		JavaDecoder native_encoder = null;
		native_encoder = new JavaDecoder();
		Buffer in_buf = new Buffer();
		Buffer out_buf = new Buffer();
		File ff = new File(src_name);
		int header_size = 44;
		byte[] header_byte = new byte[header_size];
		byte[] in_723 = null;
		if (ff.exists() && ff.length() > header_size) {
			FileInputStream fis = null;
			try {
				in_723 = new byte[(int) ff.length() - header_size];
				fis = new FileInputStream(ff);
				fis.read(header_byte);
				fis.read(in_723);
			} catch (Exception ex) {
				in_723 = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception ex12) {
				}
			}
		}
		if (in_723 != null) {
			try {
				in_buf.setData(in_723);
				// The -1 values are JMF's NOT_SPECIFIED, which leaves the sample rate, frame size
				// and frame rate open. Format.byteArray marks the data as a byte array.
				AudioFormat fo = new AudioFormat(AudioFormat.LINEAR, -1, 16, 1, 0, 1, -1, -1, Format.byteArray);
				in_buf.setFormat(fo);
				in_buf.setLength(in_723.length);
				AudioFormat fbuf = new AudioFormat("g723");
				out_buf.setFormat(fbuf);
				native_encoder.open();
				int ok_num = native_encoder.process(in_buf, out_buf);
				native_encoder.close();
				if (ok_num == 0) {
					byte[] arr_out = (byte[]) out_buf.getData();
					if (arr_out != null) {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(dest_name);
							fos.write(WaveUtil.getG723Header(arr_out.length));
							fos.write(arr_out);
							fos.close();
							blan = true;
						} catch (Exception ee) {
							System.out.println(ee);
						} finally {
							try {
								if (fos != null) {
									fos.close();
								}
							} catch (Exception ex1234) {
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("convertPcmToG723Wav e2:" + ex);
			}
		}

		return (blan);
	}

	/**
	 * Opens the source through Java Sound, converts it to the MPEG1L3 encoding and writes it as
	 * file type "MP3". This works only if an installed AudioSystem provider supports that
	 * conversion. Otherwise getAudioInputStream throws, the exception is caught, and the method
	 * returns false.
	 */
	public boolean convertPcmToMp3(String src_name, String dest_name) {
		boolean blan = false;
		javax.sound.sampled.AudioFormat.Encoding mp3_encoding = null;
		mp3_encoding = new javax.sound.sampled.AudioFormat.Encoding("MPEG1L3");
		AudioFileFormat.Type targetType = null;
		AudioInputStream ais = null;
		targetType = new AudioFileFormat.Type("MP3", "mp3");
		File ff = new File(src_name);
		try {
			ais = AudioSystem.getAudioInputStream(ff);
			// When MP3 is not reachable directly, the stream is first turned into signed
			// little-endian 16-bit PCM with the source's rate and channel count. For example, an 8
			// kHz mono µ-law source becomes 8 kHz mono PCM with 2-byte frames, and stereo would
			// use 4-byte frames.
			if (!AudioSystem.isConversionSupported(mp3_encoding, ais.getFormat())) {
				javax.sound.sampled.AudioFormat sourceFormat = ais.getFormat();
				javax.sound.sampled.AudioFormat intermediateFormat = new javax.sound.sampled.AudioFormat(
						javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED, sourceFormat.getSampleRate(), 16, sourceFormat.getChannels(),
						2 * sourceFormat.getChannels(), sourceFormat.getSampleRate(), false);
				if (AudioSystem.isConversionSupported(intermediateFormat, sourceFormat)) {
					ais = AudioSystem.getAudioInputStream(intermediateFormat, ais);
				}
			}
			ais = AudioSystem.getAudioInputStream(mp3_encoding, ais);
			// A write of zero bytes also counts as failure, even when no exception is thrown.
			int writtenBytes = AudioSystem.write(ais, targetType, new File(dest_name));
			if (writtenBytes > 0) {// success
				blan = true;
			}
		} catch (Exception ex) {
			System.out.println("convertPcmToMp3:" + ex);
		} finally {
			try {
				if (ais != null) {
					ais.close();
				}
			} catch (Exception ex12) {
			}
		}
		return (blan);
	}	
	
	/**
	 * Stores the low byte first: 0x1234 at position p becomes 0x34 at p and 0x12 at p+1, and -2
	 * becomes 0xFE, 0xFF. Always returns 2, the number of bytes written. System.arraycopy throws
	 * if p+2 is past the array's end.
	 */
	private int wirteLittleShort(byte[] arr_byte, short src_num, int arr_pointer) {
		byte[] num_byte = new byte[2];
		num_byte[1] = (byte) ((src_num >>> 8) & 0xFF);
		num_byte[0] = (byte) ((src_num >>> 0) & 0xFF);
		System.arraycopy(num_byte, 0, arr_byte, arr_pointer, num_byte.length);
		return (num_byte.length);
	}

	/**
	 * Big-endian counterpart of wirteLittleShort: 0x1234 becomes 0x12 at p and 0x34 at p+1.
	 */
	private int wirteBigShort(byte[] arr_byte, short src_num, int arr_pointer) {
		byte[] num_byte = new byte[2];
		num_byte[0] = (byte) ((src_num >>> 8) & 0xFF);
		num_byte[1] = (byte) ((src_num >>> 0) & 0xFF);
		System.arraycopy(num_byte, 0, arr_byte, arr_pointer, num_byte.length);
		return (num_byte.length);
	}
}
