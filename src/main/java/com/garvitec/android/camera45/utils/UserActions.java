/*
 * Gives each user action a fixed integer code, readable through getValue: MainActivity is 1, and
 * UserRegeister, UserLogin and UserLoginOut are 100 to 102.
 */
package com.garvitec.android.camera45.utils;

public class UserActions {
    public enum UserActionEnum {
        MainActivity(1),
        UserRegeister(100),
        UserLogin(101),
        UserLoginOut(102);

        private int value = 1;

        private UserActionEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
