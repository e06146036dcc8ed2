/*
 * Holds the base service URL, user number and key that requests are built from.
 */
package com.velbevo.etisalat.utils;

public class Login {
	public String Key;
	public String Url;
	public String UserUno;
	public String loginUno;
	public Login(){}
	public Login(String uno,String url,String key){
		UserUno = uno;
		Url = url;
		Key = key;
	}
}
