/*
 * Carries the callbacks and launch settings for the user-terms step. A Builder collects values
 * through chained setters, and build copies all four into the public fields of a new
 * UserTermConfig without checks, so any value never set keeps its Java default: null for the
 * callbacks and class, false for orientation.
 */
package com.brimemex.onefunction.open.bean;

import com.brimemex.onefunction.open.callback.IAgreeUserTermCallback;
import com.brimemex.onefunction.open.callback.IDisAgreeUserTermCallback;

public class UserTermConfig {

    public IAgreeUserTermCallback iAgreeUserTermCallback;
    public IDisAgreeUserTermCallback iDisAgreeUserTermCallback;
    public Class<?> gameActivityClass;
    public boolean isPortrait;

    /**
     * Private, so instances come only from Builder.build; later builder changes do not reach a
     * config already built, though its public fields stay writable.
     */
    private UserTermConfig(Builder builder) {

        iAgreeUserTermCallback = builder.iAgreeUserTermCallback;
        iDisAgreeUserTermCallback = builder.iDisAgreeUserTermCallback;
        gameActivityClass = builder.gameActivityClass;
        isPortrait  = builder.isPortrait;
    }


    public static class Builder{
        public IAgreeUserTermCallback iAgreeUserTermCallback;
        public IDisAgreeUserTermCallback iDisAgreeUserTermCallback;
        Class<?> gameActivityClass;//游戏的启动引导页的activity
        /**
         * Package-private like gameActivityClass, so code outside this package sets it only
         * through setIsPortrait.
         */
        boolean isPortrait;

        public Builder setAgreeUserTermCallback(IAgreeUserTermCallback iAgreeUserTermCallback) {
            this.iAgreeUserTermCallback = iAgreeUserTermCallback;
            return this;
        }

        public Builder setDisAgreeUserTermCallback(IDisAgreeUserTermCallback iDisAgreeUserTermCallback) {
            this.iDisAgreeUserTermCallback = iDisAgreeUserTermCallback;
            return this;
        }

        public Builder setGameActivityClass(Class<?> gameActivityClass) {
            this.gameActivityClass = gameActivityClass;
            return this;
        }

        public Builder setIsPortrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
            return this;
        }

        public UserTermConfig build(){
            return new UserTermConfig(this);
        }
    }
}
