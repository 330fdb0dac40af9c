package com.wellevia.activity.bean.open;

/** Reply of a moment publish, handed on to the game as is (no field is read in the SDK). */
public class MomentPublish {
}
