package com.qx.wz.device.sr6;



public class Auth {
}
