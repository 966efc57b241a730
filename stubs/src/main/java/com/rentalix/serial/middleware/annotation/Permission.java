// Stand-in for the instrument-service SDK's Permission annotation: the client types allowed to call a method.
package com.rentalix.serial.middleware.annotation;

import com.rentalix.serial.bean.ThirdPartyType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {
    ThirdPartyType[] values();
}
