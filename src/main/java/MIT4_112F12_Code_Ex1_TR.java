/*
 * A Processing sketch that scatters 500 particles and moves them with a force toward or away from
 * the mouse that falls off with distance. Each frame it updates every particle, then draws a line
 * between any two particles closer than 33 pixels, then plots each particle as a point. Releasing
 * the mouse flips every particle's attract flag. Pressing 's' starts recording to a PDF, and
 * releasing any key ends it.
 */
import processing.core.PApplet;
import processing.core.PVector;

public class MIT4_112F12_Code_Ex1_TR extends PApplet {

	Particle[] pArray;

	// the setup function is called once upon start up
	public void setup() {
		size(500, 500, P3D);
		stroke(0, 170, 250);
		strokeWeight(1);

		pArray = new Particle[500];
		for (int i = 0; i < pArray.length; i++) {
			pArray[i] = new Particle(random(width), random(height), 0);
			pArray[i].velocity.set(0, 0, 0);
		}
	}

	// the draw function is called every frame
	public void draw() {
		background(0);
		fill(255);
		stroke(255, 100);
		strokeWeight(0.4f);

		for (int i = 0; i < pArray.length; i++) {
			pArray[i].update();
		}

		// connect every pair of particles that are close to each other
		for (int i = 0; i < pArray.length - 1; i++) {
			// Starting j at i visits each unordered pair only once, which halves the distance
			// checks.
			for (int j = i; j < pArray.length; j++) {
				float distance = dist(pArray[j].position.x, pArray[j].position.y, pArray[i].position.x,
				        pArray[i].position.y);
				if (distance < 33) {
					line(pArray[j].position.x, pArray[j].position.y, pArray[i].position.x, pArray[i].position.y);
				}
			}
		}

		for (int i = 0; i < pArray.length; i++) {
			pArray[i].draw();
		}
	}

	public void mouseReleased() {
		println("Mouse released!");
		for (int i = 0; i < pArray.length; i++) {
			// All particles start with attract true and are flipped together, so they always share
			// one mode.
			pArray[i].attract = !pArray[i].attract;
		}
	}

	public void keyPressed() {
		if (key == 's') {
			beginRecord(PDF, "Lines###.pdf");
			background(255);
		}
	}

	public void keyReleased() {
		// This runs on every key release, not only 's'.
		endRecord();
		background(255);
	}

	public static void main(String[] args) {
		PApplet.main(new String[] { "--bgcolor=#FFFFFF", "MIT4_112F12_Code_Ex1_TR" });
	}

	class Particle {
		PVector position;
		PVector velocity;
		PVector acceleration;
		boolean attract;

		Particle(float x, float y, float z) {
			position = new PVector(x, y, z);
			velocity = new PVector();
			acceleration = new PVector();
			attract = true;
		}

		public void update() {
			mouseAttract();
			velocity.add(acceleration);
			position.add(velocity);
			// Halving velocity each frame damps motion, so a particle with velocity 4 and no force
			// moves 4, then 2, then 1.
			velocity.mult(0.5f);
			// Acceleration is cleared here so forces do not add up across frames.
			acceleration.set(0, 0, 0);
		}

		public void draw() {
			colorMode(HSB, 1, 1, 1);
			colorMode(RGB, 255, 255, 255);
			point(position.x, position.y);
		}

		public void bounce() {
			if (position.x < 0 || position.x > width) {
				velocity.x *= -1;
			}
			if (position.y < 0 || position.y > height) {
				velocity.y *= -1;
			}
		}

		// pull towards (or push away from) the mouse, falling off with the squared distance
		public void mouseAttract() {
			float power;
			if (attract) {
				power = 5;
			} else {
				power = -2;
			}
			PVector mouse = new PVector(mouseX, mouseY);
			mouse.sub(position);
			float d = mouse.mag();
			acceleration.set(mouse);
			// Scaling by power/(d*d) gives a pull of magnitude power/d, so with attract on and d =
			// 10 the pull is 5/100 × 10 = 0.5.
			acceleration.mult(power / (d * d));
		}
	}

}
