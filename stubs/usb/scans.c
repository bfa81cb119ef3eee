/*
 * Stand-in for the touch sensor and its USB library (libusbx64.so / libusbx32.so), the native
 * side of usb.JNIUsb. It plays the sensor from a text file of scan frames: the path in the
 * environment variable MA9_SCANS, else scans.txt in the working directory. One frame per line,
 * sample values 0-255 separated by white space, one byte per sample. With no file, or at its
 * end, no data is waiting: the sensor is idle.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define MAX_SAMPLES 256

static FILE *scans;
static int opened;
static unsigned char frame[MAX_SAMPLES];
static int frameLength = -1; /* samples in the waiting frame, -1 when none waits */

/* Reads lines until one holds a frame; returns 0 at the end of the file. */
static int nextFrame(void)
{
	char line[4096];
	if (!opened) {
		const char *path = getenv("MA9_SCANS");
		scans = fopen(path != NULL ? path : "scans.txt", "r");
		opened = 1;
	}
	while (scans != NULL && fgets(line, sizeof line, scans) != NULL) {
		char *p = line, *end;
		int n = 0;
		long v;
		while (n < MAX_SAMPLES && (v = strtol(p, &end, 10), end != p)) {
			frame[n++] = (unsigned char) v;
			p = end;
		}
		if (n > 0) {
			frameLength = n;
			return 1;
		}
	}
	return 0;
}

JNIEXPORT jboolean JNICALL Java_usb_JNIUsb_hasData(JNIEnv *env, jobject self, jint mux, jint samples)
{
	return frameLength >= 0 || nextFrame();
}

/* The waiting frame as UsbDevice expects it: the sample size (1), then the samples. */
JNIEXPORT jbyteArray JNICALL Java_usb_JNIUsb_readData(JNIEnv *env, jobject self)
{
	jbyteArray data;
	jbyte size = 1;
	if (frameLength < 0 && !nextFrame())
		return NULL;
	data = (*env)->NewByteArray(env, frameLength + 1);
	(*env)->SetByteArrayRegion(env, data, 0, 1, &size);
	(*env)->SetByteArrayRegion(env, data, 1, frameLength, (const jbyte *) frame);
	frameLength = -1;
	return data;
}
