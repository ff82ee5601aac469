/*
 * Native FFT of Recorder: finds the fundamental frequency bin of a block of 16-bit samples.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

/* In-place iterative radix-2 FFT; n is a power of two. */
static void fft(float *re, float *im, int n)
{
    int i, j, k, len;

    for (i = 1, j = 0; i < n; i++) {
        int bit = n >> 1;
        for (; j & bit; bit >>= 1)
            j ^= bit;
        j ^= bit;
        if (i < j) {
            float t = re[i]; re[i] = re[j]; re[j] = t;
            t = im[i]; im[i] = im[j]; im[j] = t;
        }
    }
    for (len = 2; len <= n; len <<= 1) {
        double angle = -2 * M_PI / len;
        for (i = 0; i < n; i += len) {
            for (k = 0; k < len / 2; k++) {
                float wr = (float) cos(angle * k), wi = (float) sin(angle * k);
                float *ar = &re[i + k], *ai = &im[i + k];
                float *br = &re[i + k + len / 2], *bi = &im[i + k + len / 2];
                float tr = *br * wr - *bi * wi, ti = *br * wi + *bi * wr;
                *br = *ar - tr; *bi = *ai - ti;
                *ar += tr; *ai += ti;
            }
        }
    }
}

/*
 * Returns the fractional bin of the strongest peak from minimumPos up to windowLen / 2, refined
 * by the power-weighted centre of the bins width either side. peak[0] gets the level in dB of the
 * power in those bins relative to a full-scale 16-bit sine, peak[1] the peak's magnitude.
 */
JNIEXPORT jfloat JNICALL
Java_ch_lormevio_PlatterSpeed_Recorder_getFftFundBin(JNIEnv *env, jobject thiz, jfloatArray in,
        jint windowLen, jint minimumPos, jfloatArray peak, jint width)
{
    int i, signalLen = 0, best = minimumPos, half = windowLen / 2;
    double windowSquares = 0, sum = 0, weighted = 0;
    float result = 0, level[2];
    float *re = calloc(windowLen, sizeof(float)), *im = calloc(windowLen, sizeof(float));
    float *mag = calloc(half, sizeof(float));

    (*env)->GetFloatArrayRegion(env, in, 0, windowLen, re);
    /* the samples end where the zero padding starts; the Hann window covers only them */
    for (i = 0; i < windowLen; i++)
        if (re[i] != 0)
            signalLen = i + 1;
    for (i = 0; i < signalLen; i++) {
        float w = signalLen > 1 ? (float) (0.5 - 0.5 * cos(2 * M_PI * i / (signalLen - 1))) : 1;
        re[i] *= w;
        windowSquares += w * w;
    }
    fft(re, im, windowLen);
    for (i = 0; i < half; i++)
        mag[i] = sqrtf(re[i] * re[i] + im[i] * im[i]);
    for (i = minimumPos; i < half; i++)
        if (mag[i] > mag[best])
            best = i;
    if (best < half) {
        for (i = best - width; i <= best + width; i++) {
            if (i >= 0 && i < half) {
                double power = (double) mag[i] * mag[i];
                sum += power;
                weighted += power * i;
            }
        }
        result = sum > 0 ? (float) (weighted / sum) : (float) best;
        level[1] = mag[best];
    }
    else
        level[1] = 0;
    /* the peak's power against that of a full-scale sine, 32767^2 / 4 * windowLen * windowSquares
       over the positive frequencies (Parseval) */
    level[0] = (sum > 0 && windowSquares > 0)
            ? (float) (10 * log10(sum / (32767.0 * 32767.0 / 4 * windowLen * windowSquares))) : -200.0f;
    (*env)->SetFloatArrayRegion(env, peak, 0, 2, level);
    free(re);
    free(im);
    free(mag);
    return result;
}
