/*
 * Stand-in for libhivision.so, the native core behind com.renmefen.liveapi.manage.LoadPara, which
 * cannot be had. The build compiles it for the machine it runs on as librenmefen.so, the name that
 * LoadPara.init loads when the copied libhivision.so is missing.
 *
 * getParam1/getParam2: the stand-in's two keys (key 1 is the one the stand-in server encodes
 * stream urls with). nativeinit: verifies no APK, so it refuses. apiCall: takes the JSON commands
 * the Java side sends: "init" and "set_cache_config" answer "0", "play_timeshift" answers its url
 * with timeshift=<n> added as a query parameter, anything else answers "".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define KEY1 "k1-standin-7f3a"
#define KEY2 "k2-standin-91c4"

/* Start of the value of "key" in json, or NULL. */
static const char *find_value(const char *json, const char *key) {
    char pattern[64];
    snprintf(pattern, sizeof(pattern), "\"%s\"", key);
    const char *p = strstr(json, pattern);
    if (p == NULL) {
        return NULL;
    }
    p += strlen(pattern);
    while (*p == ' ' || *p == ':') {
        p++;
    }
    return p;
}

/* The JSON string value of "key", unescaped, in a new buffer; NULL when absent. */
static char *string_value(const char *json, const char *key) {
    const char *p = find_value(json, key);
    if (p == NULL || *p != '"') {
        return NULL;
    }
    p++;
    char *out = malloc(strlen(p) + 1);
    char *o = out;
    while (*p && *p != '"') {
        if (*p == '\\' && p[1]) {
            p++;
            switch (*p) {
            case 'n': *o++ = '\n'; break;
            case 't': *o++ = '\t'; break;
            case 'r': *o++ = '\r'; break;
            case 'b': *o++ = '\b'; break;
            case 'f': *o++ = '\f'; break;
            case 'u': {
                char hex[5] = {0};
                strncpy(hex, p + 1, 4);
                long c = strtol(hex, NULL, 16);
                *o++ = c < 0x80 ? (char) c : '?';
                p += strlen(hex);
                break;
            }
            default: *o++ = *p; break;
            }
            p++;
        } else {
            *o++ = *p++;
        }
    }
    *o = '\0';
    return out;
}

JNIEXPORT jstring JNICALL
Java_com_renmefen_liveapi_manage_LoadPara_getParam1(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, KEY1);
}

JNIEXPORT jstring JNICALL
Java_com_renmefen_liveapi_manage_LoadPara_getParam2(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, KEY2);
}

JNIEXPORT jboolean JNICALL
Java_com_renmefen_liveapi_manage_LoadPara_nativeinit(JNIEnv *env, jobject thiz, jobject context) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_renmefen_liveapi_manage_LoadPara_apiCall(JNIEnv *env, jobject thiz, jstring content, jint type) {
    if (content == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    const char *json = (*env)->GetStringUTFChars(env, content, NULL);
    char *action = string_value(json, "action");
    jstring result;
    if (action != NULL && (strcmp(action, "init") == 0 || strcmp(action, "set_cache_config") == 0)) {
        result = (*env)->NewStringUTF(env, "0");
    } else if (action != NULL && strcmp(action, "play_timeshift") == 0) {
        char *url = string_value(json, "url");
        const char *shift = find_value(json, "timeshift");
        if (url == NULL) {
            result = (*env)->NewStringUTF(env, "");
        } else {
            size_t size = strlen(url) + 40;
            char *out = malloc(size);
            snprintf(out, size, "%s%ctimeshift=%ld", url, strchr(url, '?') ? '&' : '?',
                     shift ? strtol(shift, NULL, 10) : 0L);
            result = (*env)->NewStringUTF(env, out);
            free(out);
        }
        free(url);
    } else {
        result = (*env)->NewStringUTF(env, "");
    }
    free(action);
    (*env)->ReleaseStringUTFChars(env, content, json);
    return result;
}
