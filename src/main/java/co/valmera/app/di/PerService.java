package co.valmera.app.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Objects that live as long as one started service.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerService {
}
