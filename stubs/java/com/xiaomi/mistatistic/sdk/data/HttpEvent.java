// Stand-in for Xiaomi MiStat (com.xiaomi.mistatistic.sdk.data.HttpEvent); the app uses no members.
package com.xiaomi.mistatistic.sdk.data;

public class HttpEvent {
}
