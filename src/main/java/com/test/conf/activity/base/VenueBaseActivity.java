package com.test.conf.activity.base;

/**
 * The base of the Venue tab's screens.
 */
public class VenueBaseActivity extends MyBaseActivity {
}
