package com.test.conf.activity.base;

/**
 * The base of the Home tab's screens.
 */
public class HomeBaseActivity extends MyBaseActivity {
}
