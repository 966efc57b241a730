// Stand-in for the instrument-service SDK's ImpClass annotation: names the service interface a class implements.
package com.rentalix.serial.middleware.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ImpClass {
    Class<?> value();
}
