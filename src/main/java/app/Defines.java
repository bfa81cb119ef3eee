/*
 * Shared constants that the app classes implementing this interface use without qualification.
 * They cover port types, counts and size limits, process modes, output choices and history sizes.
 */
package app;

public interface Defines {
	  /**
	   * Port types used by MainFrameBg's polling. The signal processor's requested type is
	   * compared against these, and PT_SERIAL leads to opening the USB device as well.
	   */
	  int PT_NONE = 0;
	  int PT_SERIAL = 1;
	  int PT_USB1 = 2;

	  int PORT_COUNT =16;
	  int PORT_SIZE =16;
	  int BAUD_COUNT =16;
	  int SAMPLE_COUNT =16;

	  /**
	   * ChoiceCount * SampleCount is the largest scan (256 samples) and TwoBytes the largest
	   * sample size.
	   */
	  int ChoiceCount = 16;
	  int SampleCount = 16;
	  int TwoBytes = 2;

	  int MAX_SENSOR_SIZE =256;
	    
	  int INVALID_HANDLE_VALUE = -1;

	  String STN_NONE = "";
	  String STN_OBJECT = "OBJECT";
	  String STN_QUEUE = "QUEUE";
	  String STN_EVENT = "EVENT";

	  String STN_END = "0";

	  int QUEUE_SIZE = 16;

	  //modes
	  int MOUSE_DEVICE_MAX = 3;
	  int SENSOR_SIZE_MAX =256;
	  int SENSOR_SIZE_MIN =9;
	  int SENSOR_SIDE_MAX = 128;
	  int SENSOR_SIDE_MIN =6;
	  int PROFILE_MAX =7;
	  int LISTENER_MAX = 4;
	  //processes
	  int MODE_STOP = 0;
	  int MODE_RECORD =1;
	  int MODE_PLAY =2;

	  int FILE_SIZE_LIMIT = 1000000;
	  float SMALLEST = 0.0001f;
	  //dsp
	  int CHANNEL_MAX = 4;
	  int FILTER_SIZE =3;
	  int FILTER_CENTRE =1;

	  int DATA_QUEUE_SIZE =1024;
	  int DATA_ITEM_SIZE =1024;
	  //output choices in calib tab
	  int OUTPUT_NONE =0;
	  int OUTPUT_MOVE_ONLY =1;
	  int OUTPUT_CLICK_ON_PRESS =2;
	  int OUTPUT_CLICK_ON_RELEASE =3;
	  int OUTPUT_SELECT_MOVE_RELEASE =4;
	  int OUTPUT_SELECT_HOLD_RELEASE =5;
	  int OUTPUT_SELECT_MOVE_RELEASE_RC =6; 

	  int HEADERSIZE =76;
	  int OUTPUT_CHOICE_COUNT =8;

	  int HISTORY_SIZE = 256;
	  int HISTORY_SIZE_MAX = 40;
	  int HISTORY_SIZE_TARGET = 30;
	  int AREA_SAVE_MAX = 400;
	  long MOUSEEVENTF_LEFTDOWN=0x1L;
	  long MOUSEEVENTF_LEFTUP=0x1L;
	  
}
