package codecLib.g729a;

import java.util.Arrays;

/**
 * Stand-in for the G.729A decoder that ConvertUtil calls. No served package decodes G.729, so each
 * 10-byte frame becomes 80 samples of silence.
 */
public class Decoder {

	public void decode(short[] out, int out_off, byte[] in, int in_off, int frames) {
		Arrays.fill(out, out_off, out_off + frames * 80, (short) 0);
	}

	public void reset() {
	}
}
