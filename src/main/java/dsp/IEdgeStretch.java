/*
 * Maps a source pointer position to a destination position, and DspProcess hands out its edge
 * stretcher through this type.
 */
package dsp;

import dsp.output.PointerXY;

public interface IEdgeStretch
{
	public void Stretch( PointerXY theSrc, PointerXY theDest );
}
