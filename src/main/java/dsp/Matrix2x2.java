/*
 * Holds a 2x2 float matrix as row-major entries a b / c d. Each operation writes its result into
 * the receiver.
 */
package dsp;

import app.Defines;

public class Matrix2x2 implements Defines {

	private float a;
	private float b;
	private float c;
	private float d;

	Matrix2x2() {
		Identity();
	}

	Matrix2x2(float A, float B, float C, float D) {
		M(A, B, C, D);
	}

	Matrix2x2(float [] A) {
		M(A[0], A[1], A[2], A[3]);
	}

	Matrix2x2(Matrix2x2 m) {
		M(m.a, m.b, m.c, m.d);
	}

	void M(float A, float B, float C, float D) {
		a = A;
		b = B;
		c = C;
		d = D;
	}

	void M(Matrix2x2 m) {
		if (m != null)
			M(m.a, m.b, m.c, m.d);
		else
			Identity();
	}

	void Zero() {
		M(0, 0, 0, 0);
	}

	void Identity() {
		M(1, 0, 0, 1);
	}

	boolean IsIdentity() {
		boolean aReturn;
		aReturn = ( Math.abs( a - 1.0 ) < 1.0e-4f  )
		  && ( Math.abs( b - 0.0 ) < 1.0e-4f  )
		  && ( Math.abs( c - 0.0 ) < 1.0e-4f  )
		  && ( Math.abs( d - 1.0 ) < 1.0e-4f  );
		return aReturn;
	}

	float Det(Matrix2x2 m) {
		return m.a * m.d - m.b * m.c;
	}

	float Det(float A, float B, float C, float D) {
		return A * D - B * C;
	}

	float Det() {
		return a * d - b * c;
	}

	void Add(Matrix2x2 A, Matrix2x2 B) {
		M(A.a + B.a, A.b + B.b, A.c + B.c, A.d + B.d);
	}

	/**
	 * All four products are evaluated before M assigns, so the receiver may also be A or B.
	 */
	void Mult(Matrix2x2 A, Matrix2x2 B) {
		M(A.a * B.a + A.b * B.c,
				A.a * B.b + A.b * B.d,
				A.c * B.a + A.d * B.c,
				A.c * B.b + A.d * B.d);
	}

	/**
	 * Returns the adjugate divided by the determinant, for example [[2,1],[1,1]] becomes
	 * [[1,-1],[-1,2]]. A determinant within SMALLEST of zero is replaced by ±SMALLEST, and an
	 * exact zero becomes +SMALLEST.
	 */
	void Inv(Matrix2x2 m) {
		float D = Det(m);

		// Clamp a near-zero determinant to avoid division by zero
		if ((D < SMALLEST) && (D > -SMALLEST)) {
			if (D >= 0.0f)
				D = SMALLEST;
			else
				D = -SMALLEST;
		}

		M(m.d / D, -m.b / D, -m.c / D, m.a / D);
	}

}
