package com.milefen.bonrix.service;

public class MyFirebaseInstanceIDService {

    public static String refreshedToken;
}
