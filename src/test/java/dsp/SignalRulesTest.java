/*
 * Tests three calculations on their own: DspDualPeak's peak search over a float buffer,
 * Matrix3x3's inverse, and DspEdgeStretch, which takes its settings from SharePublicTable on
 * PollSlow.
 */
package dsp;

import static org.junit.Assert.*;

import dsp.output.PointerXY;

import org.junit.Test;

import parser.SharePublicTable;

import app.TestDriver;

/** The peak fit, the 3x3 inverse behind calibration, and the edge stretch. */
public class SignalRulesTest {

	static APeek peaks(float... theBuffer) {
		APeek aPeek = new APeek();
		new DspDualPeak().FindPeaks2(theBuffer.length, theBuffer, aPeek);
		return aPeek;
	}

	@Test
	public void peaksAreFoundHighestFirstAndFittedBetweenSamples() {
		// The symmetric peak sits exactly on sample 4, so its position is 4 / (11 - 1) = 0.4; the
		// lower peak at 8 gives 0.8.
		APeek aCentred = peaks(0, 0, 0, 5, 20, 5, 0, 0, 10, 0, 0);
		assertEquals(4, aCentred.peakIndex0);
		assertEquals(0.4f, aCentred.peakPos0, 1e-6);
		assertEquals(8, aCentred.peakIndex1);
		assertEquals(0.8f, aCentred.peakPos1, 1e-6);
		// The heavier right neighbour, 15 against 5, pulls the fit past sample 4.
		assertTrue(peaks(0, 0, 0, 5, 20, 15, 0, 0, 0, 0, 0).peakPos0 > 0.4f);
		assertEquals("at the near edge", 0, peaks(20, 5, 0, 0, 0, 0, 0, 0).peakIndex0);
		assertEquals("a flat edge peak fails its fit", -1, peaks(0, -5, -5, -5, -5, -5).peakIndex0);
		// Five samples are too few for any peak.
		assertEquals("too short", -1, peaks(0, 20, 0, 0, 0).peakIndex0);
	}

	@Test
	public void theInverseUndoesTheMatrixAndANearSingularOneStaysFinite() {
		Matrix3x3 aMatrix = new Matrix3x3(0.6f, 0.1f, 0.2f, -0.05f, 0.7f, 0.1f, 0, 0, 1);
		Matrix3x3 anInverse = new Matrix3x3();
		anInverse.Inv(aMatrix);
		Matrix3x3 aProduct = new Matrix3x3();
		aProduct.Mult(anInverse, aMatrix);
		assertTrue(aProduct.IsIdentity());
		// Rows 1 and 2 are proportional, so the matrix is singular; the inverse must still hold
		// finite numbers.
		anInverse.Inv(new Matrix3x3(1, 2, 0, 2, 4, 0, 0, 0, 1));
		assertFalse(Float.isInfinite(anInverse.a) || Float.isNaN(anInverse.a));
	}

	@Test
	public void edgesStretchOutwardsByTheirSettingsAndClamp() throws Exception {
		DspEdgeStretch aStretch = new DspEdgeStretch(TestDriver.start(null).itsDspProcess);
		SharePublicTable.m.edge.Left.setValue(100);
		SharePublicTable.m.edge.Bottom.setValue(50);
		// The new edge settings take effect only after this poll.
		aStretch.PollSlow();
		PointerXY aSource = new PointerXY();
		PointerXY aResult = new PointerXY();
		aSource.SX = 0.03f;
		aSource.SY = 0.97f;
		aStretch.Stretch(aSource, aResult);
		assertEquals(0.01f, aResult.SX, 1e-6);
		assertEquals(0.98f, aResult.SY, 1e-6);
		aSource.SX = 0.01f;
		aSource.SY = 0.5f;
		aStretch.Stretch(aSource, aResult);
		// 0.01 with a Left edge of 100 clamps to 0, while Y 0.5 is untouched.
		assertEquals(0.0f, aResult.SX, 0);
		assertEquals("inside the border", 0.5f, aResult.SY, 0);
	}
}
