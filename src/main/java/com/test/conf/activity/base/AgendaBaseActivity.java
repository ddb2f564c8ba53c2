package com.test.conf.activity.base;

/**
 * The base of the Agenda tab's screens.
 */
public class AgendaBaseActivity extends MyBaseActivity {
}
