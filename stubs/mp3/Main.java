package mp3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the MP3 converter that RecordProcess and RecordMp3 call. The encoding is done by
 * the served pure-Java LAME port de.sciss:jump3r. A WAV file (RecordProcess) is encoded as it is;
 * a file without a RIFF header (RecordMp3's raw 8 kHz 16-bit signed little-endian mono PCM) is
 * first wrapped in a WAV header, because jump3r's raw input reader fails at the end of the file.
 * It encodes at 32 kbit/s: NoteMainTray.checkMp3 reckons a recording's seconds as its bytes / 4084.
 */
public class Main {

	public boolean convertMp3(String wav_path, String mp3_path) throws IOException {
		File wav_file = new File(wav_path);
		byte[] head = new byte[4];
		try (FileInputStream fis = new FileInputStream(wav_file)) {
			fis.read(head);
		}
		File tmp_wav = null;
		if (!"RIFF".equals(new String(head, "ISO-8859-1"))) {
			tmp_wav = File.createTempFile("pcm", ".wav");
			AudioFormat pcm_format = new AudioFormat(8000, 16, 1, true, false);
			try (AudioInputStream ais = new AudioInputStream(new FileInputStream(wav_file), pcm_format, wav_file.length() / 2)) {
				AudioSystem.write(ais, AudioFileFormat.Type.WAVE, tmp_wav);
			}
			wav_path = tmp_wav.getPath();
		}
		try {
			int rtn = new de.sciss.jump3r.Main().run(new String[] {"-S", "-b", "32", wav_path, mp3_path});
			return rtn == 0 && new File(mp3_path).length() > 0;
		} finally {
			if (tmp_wav != null) tmp_wav.delete();
		}
	}
}
