/*
 * Holds a 3x3 float matrix in row-major fields a to i, with the same in-place operations as the
 * 2x2 class. Results are written into the receiver. Determinants and inverses are built from 2x2
 * minors, and the vector products apply the matrix to an (x, y, z) column.
 */
package dsp;

import app.Defines;

import dsp.output.PointerXY;

public class Matrix3x3 implements Defines {

	float a;
	float b;
	float c;
	float d;
	float e;
	float f;
	float g;
	float h;
	float i;

	/**
	 * Used only to compute 2x2 determinants of minors; its own entries are never read.
	 */
	Matrix2x2 m2;

	Matrix3x3() {
		m2 = new Matrix2x2();
		Identity();
	}

	Matrix3x3(float [] A) {
		m2 = new Matrix2x2();
		M(A[0], A[1], A[2], A[3], A[4], A[5], A[6], A[7], A[8]);
	}

	Matrix3x3(float A, float B, float C, float D, float E, float F, float G,
			float H, float I) {
		m2 = new Matrix2x2();

		M(A, B, C, D, E, F, G, H, I);
	}

	Matrix3x3(Matrix3x3 m) {
		m2 = new Matrix2x2();
		M(m.a, m.b, m.c, m.d, m.e, m.f, m.g, m.h, m.i);
	}

	void M(float A, float B, float C, float D, float E, float F, float G,
			float H, float I) {
		a = A;
		b = B;
		c = C;
		d = D;
		e = E;
		f = F;
		g = G;
		h = H;
		i = I;
	}

	void M(Matrix3x3 m) {
		if (m != null)
			M(m.a, m.b, m.c, m.d, m.e, m.f, m.g, m.h, m.i);
		else
			Identity();
	}

	void Zero() {
		M(0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	void Identity() {
		M(1, 0, 0, 0, 1, 0, 0, 0, 1);
	}

	boolean IsIdentity() {
		boolean aReturn;
		aReturn = (Math.abs(a - 1.0) < 1.0e-4f) && (Math.abs(b - 0.0) < 1.0e-4f)
				&& (Math.abs(c - 0.0) < 1.0e-4f) && (Math.abs(d - 0.0) < 1.0e-4f)
				&& (Math.abs(e - 1.0) < 1.0e-4f) && (Math.abs(f - 0.0) < 1.0e-4f)
				&& (Math.abs(g - 0.0) < 1.0e-4f) && (Math.abs(h - 0.0) < 1.0e-4f)
				&& (Math.abs(i - 1.0) < 1.0e-4f);
		return aReturn;
	}

	/**
	 * Cofactor expansion along the first row of the argument, for example diag(2,3,4) gives 2·12 −
	 * 0 + 0 = 24.
	 */
	float Det(Matrix3x3 m) {
		return m.a * m2.Det(m.e, m.f, m.h, m.i) - m.b * m2.Det(m.d, m.f, m.g, m.i)
				+ m.c * m2.Det(m.d, m.e, m.g, m.h);
	}

	float Det() {
		return (a * m2.Det(e, f, h, i) - b * m2.Det(d, f, g, i) + c * m2.Det(d, e,
				g, h));
	}

	void Add(Matrix3x3 A, Matrix3x3 B) {
		M(A.a + B.a, A.b + B.b, A.c + B.c, A.d + B.d, A.e + B.e, A.f + B.f, A.g
				+ B.g, A.h + B.h, A.i + B.i);
	}

	//Matrix Inversal Calculator
	void Inv(Matrix3x3 m) {

		float A;
		float B;
		float C;
		float D;
		float E;
		float F;
		float G;
		float H;
		float I;

		// Same near-zero clamp as the 2x2 inverse, so a singular matrix yields very large entries
		// instead of a division by zero.
		float DD = Det(m);

		// Clamp a near-zero determinant to avoid division by zero
		if ((DD < SMALLEST) && (DD > -SMALLEST)) {
			if (DD >= 0.0f)
				DD = SMALLEST;
			else
				DD = -SMALLEST;
		}

		// Adjugate entries (transposed cofactors)
		A = m2.Det(m.a22(), m.a23(), m.a32(), m.a33()); 
		// Each entry is the transposed cofactor. Swapping argument order supplies the minus sign,
		// as here a13·a32 − a12·a33 is the negated minor for position (2,1).
		B = m2.Det(m.a13(), m.a12(), m.a33(), m.a32());
		C = m2.Det(m.a12(), m.a13(), m.a22(), m.a23());
		D = m2.Det(m.a23(), m.a21(), m.a33(), m.a31());
		E = m2.Det(m.a11(), m.a13(), m.a31(), m.a33());
		F = m2.Det(m.a13(), m.a11(), m.a23(), m.a21());
		G = m2.Det(m.a21(), m.a22(), m.a31(), m.a32());
		H = m2.Det(m.a12(), m.a11(), m.a32(), m.a31());
		I = m2.Det(m.a11(), m.a12(), m.a21(), m.a22());
		// All nine cofactors are held in locals before M assigns, so m may be this matrix itself.
		M(A / DD, B / DD, C / DD, D / DD, E / DD, F / DD, G / DD, H / DD, I / DD);
	}

	void Mult(Matrix3x3 A, Matrix3x3 B) {
		M((A.a) * (B.a) + (A.b) * (B.d) + (A.c) * (B.g),
				(A.a) * (B.b) + (A.b) * (B.e) + (A.c) * (B.h),
				(A.a) * (B.c) + (A.b) * (B.f) + (A.c) * (B.i),
				(A.d) * (B.a) + (A.e) * (B.d) + (A.f) * (B.g),
				(A.d) * (B.b) + (A.e) * (B.e) + (A.f) * (B.h),
				(A.d) * (B.c) + (A.e) * (B.f) + (A.f) * (B.i),
				(A.g) * (B.a) + (A.h) * (B.d) + (A.i) * (B.g),
				(A.g) * (B.b) + (A.h) * (B.e) + (A.i) * (B.h),
				(A.g) * (B.c) + (A.h) * (B.f) + (A.i) * (B.i));
	}

	/**
	 * result must hold at least three elements.
	 */
	void Mult(float x, float y, float z, float result[]) {
		result[0] = (a * x + b * y + c * z);
		result[1] = (d * x + e * y + f * z);
		result[2] = (g * x + h * y + i * z);
	}

	/**
	 * Uses only the first two rows, with no division by the third component.
	 */
	void MultPXY(float x, float y, float z, PointerXY res) {
		res.SX = (a * x + b * y + c * z);
		res.SY = (d * x + e * y + f * z);
	}

	/**
	 * Accessors named by row then column, used by Inv to read the argument's entries.
	 */
	float a11() {
		return a;
	}

	float a12() {
		return b;
	}

	float a13() {
		return c;
	}

	float a21() {
		return d;
	}

	float a22() {
		return e;
	}

	float a23() {
		return f;
	}

	float a31() {
		return g;
	}

	float a32() {
		return h;
	}

	float a33() {
		return i;
	}
}
