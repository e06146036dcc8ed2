package com.velbevo.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void startsWithItsFieldsAndLoginButton() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("Username", ((EditText) login.findViewById(R.id.etUser)).getHint());
		assertEquals("Password", ((EditText) login.findViewById(R.id.etPass)).getHint());
		assertNotNull(Screens.withText(login.getWindow().getDecorView(), "Login"));
	}
}
