package com.brimemex.onefunction.open.bean;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * The game-facing name of the fatigue info.
 */
public class FatigueBaseInfo extends FatigueManageBaseInfo {
}
