/*
 * Application class for the channel; all of its behaviour comes from RhApplication.
 */
package com.quicksdk.apiadapter.yueyou;

import com.dalsabex.RhApplication;

public class ChannelApplication extends RhApplication
{
}
