/*
 * Damps small movements of the primary pointer sample (SX0, SY0 with State0) by snapping it back
 * to a held reference point. Each Jitter call stores the sample as raw floats and integer
 * thousandths. While State0 is positive, both axes are compared against the held point using
 * JitterBoundary. Leaving that box moves the reference to the new sample, and a zero State0 after
 * contact resets the state. The same MouseItem is returned with its coordinates rewritten.
 */
package dsp.JitterControl;

import java.util.Arrays;

import mouse.MouseItem;

import parser.SharePublicTable;

public class Jitter_Control{

	private final static int FloorValue=4;
	private final static int AdjustedValue=5;
	private final static int ModuloValue=6;
	private final static int Incrementer=7;
	private final static int JitterBoundary=8;
	private final static int JitterDelay=9;
	private final static int CalculationValue=1000;
	private final static int ScaleLimit=50;
	private final static int ModCalcValue=100;
	private final static float AdjustCalcValue=0.01f;
	private final static int PreviousFlag=0;
	private final static int CurrentFlag=1;
	private final static int CurrentX=0;
	private final static int CurrentY=1;
	private final static int PreviousX=2;
	private final static int PreviousY=3;
	
	/*
	 CalData[0] = 	CurrentX;
	 CalData[1] = 	CurrentY
	 CalData[2] = 	PreviousX;
	 CalData[3] = 	PreviousY;
	 CalData[4] = 	FloorValue;
	 CalData[5] = 	AdjustedValue;
	 CalData[6] = 	ModuloValue;
	 CalData[7] = 	IncrementValue;
	 CalData[8] = 	JitterBoundary;
	 CalData[9] = 	JitterDelay;
	*/
	int[ ] CalData= new int[10];
	
	/*	RawData[0] = 	CurrentX;
		RawData[1] = 	CurrentY
		RawData[2] = 	PreviousX;
		RawData[3] = 	PreviousY;
	*/
	float[ ]	RawData = new float[4];
	
	/**
	 * Stays true until the pointer first leaves the boundary box; until then in-range samples are
	 * pinned at once, and afterwards DelayedJitterControl decides.
	 */
	boolean FirstTouch;
	boolean DoneOnce;
	/**
	 * True selects the raw floats for output, false the thousandths divided back by 1000; Init
	 * sets it true.
	 */
	boolean RawDataOrCalculatedData;
	
	public Jitter_Control(){
		Init();
	}
	
	void Init(){
		DoneOnce=false;
		FirstTouch=true;
		RawDataOrCalculatedData=true;
		RawDataOrCalculatedData=true;
		Arrays.fill(CalData, 0);
		Arrays.fill(RawData, 0F);
		CalData[Incrementer]=0;
		// The boundary and delay are read only here, so later changes to the shared settings apply
		// only after Init runs again.
		CalData[JitterBoundary]=SharePublicTable.m.jitterdata.JitterBoundary.getValue();
		CalData[JitterDelay]= SharePublicTable.m.jitterdata.JitterDelay.getValue();
	}
	
	void SetOriginalOrCalculatedData(boolean Value){
		RawDataOrCalculatedData=Value;
	}
	
	boolean GetOriginalOrCalculatedData(){
		return RawDataOrCalculatedData;
	}
	
	boolean GetFirstTouch(){
		return FirstTouch;
	}
	
	void SetFirstTouch(boolean Value){
		FirstTouch=Value;
	}
	
	boolean GetDoneOnce(){
		return DoneOnce;
	}
	
	void SetDoneOnce(boolean flag){
		DoneOnce=flag;
	}
	
	/**
	 * Equal values count as inside, and the bounds are inclusive: with previous 500 and range 3,
	 * values 497 to 503 pass and 504 fails.
	 */
	boolean InsideRange(int CurrentValue, int PreviousValue, int Range){
		if(CurrentValue != PreviousValue){
			if ( (CurrentValue >= PreviousValue-Range) && (CurrentValue <= PreviousValue+Range) ){
				return true;
			}
			else{
				return false;
			}
		}
		return true;
	}
	
	int Scale(float Value){
		
		// Raw mode truncates to thousandths, for example 0.1239 becomes 123.
		if(GetOriginalOrCalculatedData()){
			CalData[AdjustedValue]=(int)(Value*CalculationValue);
		}
		else{
			// Scale up, then round to the nearest hundredth of the scaled value
			CalData[FloorValue]=(int)(Value*(CalculationValue*ModCalcValue));
			CalData[AdjustedValue]=(int)(CalData[FloorValue]*AdjustCalcValue);
			CalData[ModuloValue]=(CalData[FloorValue] % ModCalcValue);
			if(CalData[ModuloValue] > ScaleLimit) {
				CalData[AdjustedValue]=CalData[AdjustedValue]+1;
			}
		}
		return CalData[AdjustedValue];
	}
	
	/**
	 * PreviousFlag copies current into previous, accepting the movement; CurrentFlag copies
	 * previous into current, holding the point. Both arrays move together so either output mode
	 * stays consistent.
	 */
	void SetData(int [] CalArray, float [] RawArray,int CurrentOrPrevious ){
		if(CurrentOrPrevious == PreviousFlag){
			CalArray[PreviousX]=CalArray[CurrentX]; 
			CalArray[PreviousY]=CalArray[CurrentY];
			RawArray[PreviousX]=RawArray[CurrentX]; 
			RawArray[PreviousY]=RawArray[CurrentY];
		}
		if(CurrentOrPrevious == CurrentFlag){
			CalArray[CurrentX]=CalArray[PreviousX]; 
			CalArray[CurrentY]=CalArray[PreviousY];
			RawArray[CurrentX]=RawArray[PreviousX]; 
			RawArray[CurrentY]=RawArray[PreviousY];
		}
	}
	
	void SetOnceForFirstJitterControl(){
		if(!GetDoneOnce()){
			SetData(CalData,RawData,PreviousFlag);
			SetDoneOnce(true);
		}
	}
	
	/**
	 * A delay of -1 disables this step, so in-range samples after the first escape keep their own
	 * values. Otherwise the first delay-1 samples update the reference, and the later ones are
	 * pinned to it.
	 */
	void DelayedJitterControl(){
		if(CalData[JitterDelay] != -1){
			CalData[Incrementer]= CalData[Incrementer]+1;
			if(CalData[Incrementer] >= CalData[JitterDelay]){
				SetData(CalData,RawData,CurrentFlag);
			}
			else{
				SetData(CalData,RawData,PreviousFlag);
			}
		}
	}
	
	/**
	 * When either axis is outside the box, the sample is accepted as the new reference and the
	 * delay counter restarts.
	 */
	boolean IsXYInsideRange(){
		if((InsideRange(CalData[CurrentX],CalData[PreviousX],CalData[JitterBoundary]))
			&& (InsideRange(CalData[CurrentY],CalData[PreviousY], CalData[JitterBoundary]))){
				return true;
		}
		else{
				SetFirstTouch(false);
				CalData[Incrementer]=0;
				SetData(CalData,RawData,PreviousFlag);
				return false;
		}
	}
	
	void StoreData(MouseItem theMouseItem){
		RawData[0] = theMouseItem.SX0;
		RawData[1] = theMouseItem.SY0;
		CalData[CurrentX]=Scale(theMouseItem.SX0);
		CalData[CurrentY]=Scale(theMouseItem.SY0);
	}
	
	int GetJitterBoundary(){
		return CalData[JitterBoundary];
	}
	
	public MouseItem Jitter(MouseItem theMouseItem){
		StoreData(theMouseItem);
		if (theMouseItem.State0 >0){	
			SetOnceForFirstJitterControl();
			if(IsXYInsideRange()){
				if(GetFirstTouch()){
						SetData(CalData,RawData,CurrentFlag);
				}
				else{
					DelayedJitterControl();
				}
			}	
		}
		// Runs only once per contact, because DoneOnce is set by the first positive-state sample.
		if ((theMouseItem.State0 == 0) && (GetDoneOnce()) ){
			SetDoneOnce(false);
			CalData[Incrementer]=0;
			SetFirstTouch(true);
			SetData(CalData,RawData, PreviousFlag);
		}				
		// Writing the fields here mutates the caller's object as well as the returned one.
		if(GetOriginalOrCalculatedData()){
			theMouseItem.SX0 = RawData[CurrentX];
			theMouseItem.SY0 = RawData[CurrentY];
		}
		else{
			theMouseItem.SX0= (float)( CalData[CurrentX] * 0.001) ;
			theMouseItem.SY0= (float)( CalData[CurrentY] * 0.001);
		}
		return theMouseItem;	
	}				
}
