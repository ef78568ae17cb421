/*
 * JUnit tests for a Processing sketch of particles. Two tests build the sketch without running it,
 * then call Particle.update and mouseReleased directly to check the motion numbers. The other two
 * share one live sketch: start runs it once in a temporary folder, tap posts key events and waits
 * on frameCount, and the tests read the PDF files it writes. The live tests are skipped on
 * hardware other than x86-64.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

import processing.core.PApplet;
import processing.event.KeyEvent;

public class MIT4_112F12_Code_Ex1_TRTest {

	/**
	 * These are static so both live tests reuse one window. start sets them only while sketch is
	 * null.
	 */
	static MIT4_112F12_Code_Ex1_TR sketch;
	static File folder;

	// the start and PDF tests share one running sketch, whose P3D window JOGL 2.1.5 opens on x86-64 only
	static void start() throws Exception {
		Assume.assumeTrue("JOGL 2.1.5 has no natives but for x86-64", System.getProperty("os.arch").equals("amd64"));
		if (sketch == null) {
			folder = Files.createTempDirectory("sketch").toFile();
			sketch = new MIT4_112F12_Code_Ex1_TR();
			PApplet.runSketch(new String[] { "--sketch-path=" + folder, "MIT4_112F12_Code_Ex1_TR" }, sketch);
			frames(1);
		}
	}

	static void frames(int n) throws Exception {
		// Polls every 10 ms until frameCount has grown by n, and fails after 1000 polls, about ten
		// seconds.
		int end = sketch.frameCount + n;
		for (int i = 0; sketch.frameCount < end; i++) {
			assertTrue("the sketch stopped", i < 1000);
			Thread.sleep(10);
		}
	}

	// press a key, hold it two frames, release it, and list the files it wrote
	static String[] tap(char key) throws Exception {
		// Empties the folder first, so the returned list holds only the files written by this key.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		// Posted events are handled on the sketch's own thread, so each post waits two frames
		// before the next step.
		sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, key, 0));
		frames(2);
		sketch.postEvent(new KeyEvent(null, 0, KeyEvent.RELEASE, 0, key, 0));
		frames(2);
		return folder.list();
	}

	@Test
	public void startsAndJoinsCloseParticlesWithLines() throws Exception {
		start();
		assertEquals(500, sketch.pArray.length);
		// Assumes the 's' tap left exactly one file and reads the raw content of its first page.
		String page = new String(new PdfReader(new File(folder, tap('s')[0]).getPath()).getPageContent(1));
		// a point is a segment that ends where it starts
		assertTrue(Pattern.compile("(?m)^(\\d++)\\S* \\S+ m\n(?!\\1[. ])").matcher(page).results().count() > 500);
	}

	@Test
	public void particleIsPulledTowardTheMouse() {
		MIT4_112F12_Code_Ex1_TR s = new MIT4_112F12_Code_Ex1_TR();
		MIT4_112F12_Code_Ex1_TR.Particle p = s.new Particle(10, 0, 0);
		p.update();
		// One update of a particle built with 10, 0, 0 gives x 9.5 and x-velocity -0.25, and
		// resets acceleration to zero.
		assertEquals(9.5f, p.position.x, 1e-5);
		assertEquals(-0.25f, p.velocity.x, 1e-5);
		assertEquals(0, p.acceleration.mag(), 0);
	}

	@Test
	public void mouseReleaseFlipsEveryParticleBetweenPullAndPush() {
		MIT4_112F12_Code_Ex1_TR s = new MIT4_112F12_Code_Ex1_TR();
		s.pArray = new MIT4_112F12_Code_Ex1_TR.Particle[] { s.new Particle(10, 0, 0), s.new Particle(0, 10, 0) };
		s.mouseReleased();
		assertFalse(s.pArray[0].attract);
		s.pArray[1].update();
		// Once flipped to push, a particle built with 0, 10, 0 moves away to y 10.2 in one update.
		assertEquals(10.2f, s.pArray[1].position.y, 1e-5);
		s.mouseReleased();
		assertTrue(s.pArray[0].attract && s.pArray[1].attract);
	}

	@Test
	public void sRecordsToLinesFramePdfAndOtherKeysRecordNothing() throws Exception {
		start();
		assertEquals(0, tap('a').length);
		int frame = sketch.frameCount;
		String[] pdf = tap('s');
		// Strips the non-digits from the file name to get its frame number, which must lie between
		// frameCount before and after the tap.
		int n = Integer.parseInt(pdf[0].replaceAll("\\D", ""));
		assertTrue(pdf.length == 1 && pdf[0].matches("Lines\\d{3,}\\.pdf") && n >= frame && n <= sketch.frameCount);
	}
}
