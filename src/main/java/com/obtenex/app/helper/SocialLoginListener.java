package com.obtenex.app.helper;

import com.obtenex.app.bean.User;

/**
 * Told the user once a social login reached the server and succeeded.
 */
public interface SocialLoginListener {
    void onComplete(User user);
}
