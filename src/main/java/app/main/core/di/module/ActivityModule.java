/*
 * Hands the one activity given to the constructor to the graph under two types, Activity and
 * AppCompatActivity, so a request for either gets that same object; nothing here is scoped.
 */
package app.main.core.di.module;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The activity that an activity graph belongs to.
 */
@Module
public class ActivityModule {
    private final AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }

    @Provides
    AppCompatActivity provideAppCompatActivity() {
        return activity;
    }
}
