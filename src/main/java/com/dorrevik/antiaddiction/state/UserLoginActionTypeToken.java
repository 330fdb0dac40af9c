/*
 * A named TypeToken subclass whose getType yields BaseTO<UserLoginActionTO>, the type Gson needs
 * to parse the login action response.
 */
package com.dorrevik.antiaddiction.state;

import com.dorrevik.antiaddiction.data.BaseTO;
import com.dorrevik.antiaddiction.data.UserLoginActionTO;
import com.google.gson.reflect.TypeToken;

class UserLoginActionTypeToken extends TypeToken<BaseTO<UserLoginActionTO>>{
    final BusinessContext businessContext;
    
    UserLoginActionTypeToken(BusinessContext businessContext) {
        super();
        this.businessContext = businessContext;
    }
}
