// Stand-in for the iFlytek speech engine (com.iflytek.cloud.SpeechError); the app uses no members.
package com.iflytek.cloud;

public class SpeechError {
}
