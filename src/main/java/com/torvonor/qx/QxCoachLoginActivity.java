/*
 * Login activity that CoachApplication returns, inheriting all LoginActivity behaviour unchanged.
 */
package com.torvonor.qx;

import com.cyrero.wiseface.LoginActivity;

public class QxCoachLoginActivity extends LoginActivity {
}
