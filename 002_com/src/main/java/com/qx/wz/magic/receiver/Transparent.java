package com.qx.wz.magic.receiver;



public class Transparent {
}
