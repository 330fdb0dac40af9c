package com.brimemex.fatigue.extension.net.bean;

/**
 * IP details the server returns; handed to the game as received.
 */
public class UserIpInfo {
}
