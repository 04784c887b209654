package com.valneZa.epaper.domain.account;

import com.valneZa.epaper.data.models.local.UserStatus;

/**
 * Told about every later change of the user's login state (not about the state at registration).
 */
public interface UserStatusChangeListener {

    void onUserStatusChanged(UserStatus userStatus);
}
