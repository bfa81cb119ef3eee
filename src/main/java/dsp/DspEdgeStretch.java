/*
 * Stretches pointer coordinates that fall near the edges of the 0..1 range outward, so the border
 * can be reached. Scale factors for each side are read from the shared public table on the slow
 * poll registered in the constructor, and Stretch applies them to a copy of the source pointer.
 */
package dsp;

import dsp.output.PointerXY;

import parser.SharePublicTable;

public class DspEdgeStretch implements IPoll, IEdgeStretch
{
	private double itsLoSX;
	private double itsHiSX;
	private double itsLoSY;
	private double itsHiSY;
	private double itsScaleHiSX;
	private double itsScaleLoSX;
	private double itsScaleHiSY;
	private double itsScaleLoSY;

	double CLAMP(double v, double min, double max) {  return (v < min) ? min : (v > max) ? max : v; };

	public DspEdgeStretch(DspProcess base)
	{
		float aD = 0.05f;
		// Stretching applies only within 0.05 of each edge; the middle band is left unchanged.
		itsLoSX = 0.0 + aD;
		itsHiSX = 1.0 - aD;
		itsLoSY = 0.0 + aD;
		itsHiSY = 1.0 - aD;
		itsScaleHiSX = 1.0;
		itsScaleLoSX = 1.0;
		itsScaleHiSY = 1.0;
		itsScaleLoSY = 1.0;
		base.itsHub.RegisterSlow(this);
	}
	
	public void PollFast() {}

	public void PollMedium() {}

	public void PollSlow()
	{
		// A setting v gives a factor of (v + 100)/100, clamped to 1..2: 0 means no stretch, 50
		// gives 1.5, and 100 or more gives 2.
		itsScaleLoSX = (SharePublicTable.m.edge.Left.getValue() + 100) / 100.0;
		itsScaleHiSX = (SharePublicTable.m.edge.Right.getValue() + 100) / 100.0;
		itsScaleLoSY = (SharePublicTable.m.edge.Top.getValue() + 100) / 100.0;
		itsScaleHiSY = (SharePublicTable.m.edge.Bottom.getValue() + 100) / 100.0;
		itsScaleLoSX = CLAMP(itsScaleLoSX, 1.0, 2.0);
		itsScaleHiSX = CLAMP(itsScaleHiSX, 1.0, 2.0);
		itsScaleLoSY = CLAMP(itsScaleLoSY, 1.0, 2.0);
		itsScaleHiSY = CLAMP(itsScaleHiSY, 1.0, 2.0);
	}
	
	public void Stretch(PointerXY theSrc, PointerXY theDst)
	{
		float aSX = theSrc.SX;
		float aSY = theSrc.SY;

		// For example, SX 0.02 with scale 2 becomes 0.05 - 0.03 * 2 = -0.01, which is then clamped
		// to 0.
		if (aSX < itsLoSX)
			aSX = (float) (itsLoSX - (itsLoSX - aSX) * itsScaleLoSX);
		else if (aSX > itsHiSX)
			aSX = (float) (itsHiSX + (aSX - itsHiSX) * itsScaleHiSX);
		aSX = (float) CLAMP(aSX, 0.0, 1.0);

		if (aSY < itsLoSY)
			aSY = (float) (itsLoSY - (itsLoSY - aSY) * itsScaleLoSY);
		else if (aSY > itsHiSY)
			aSY = (float) (itsHiSY + (aSY - itsHiSY) * itsScaleHiSY);
		aSY = (float) CLAMP(aSY, 0.0, 1.0);

		// The new coordinates are read before the copy, so this still works when theDst and theSrc
		// are the same object.
		theDst.Copy(theSrc);
		theDst.SX = aSX;
		theDst.SY = aSY;
	}
}
