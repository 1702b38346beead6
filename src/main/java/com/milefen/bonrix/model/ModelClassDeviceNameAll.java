package com.milefen.bonrix.model;

public class ModelClassDeviceNameAll {
}
