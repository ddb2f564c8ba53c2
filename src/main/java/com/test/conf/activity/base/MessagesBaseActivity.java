package com.test.conf.activity.base;

/**
 * The base of the Messages tab's screens.
 */
public class MessagesBaseActivity extends MyBaseActivity {
}
