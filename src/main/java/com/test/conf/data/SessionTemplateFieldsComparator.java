package com.test.conf.data;

import com.test.conf.db.data.SessionTemplateFields;

import java.util.Comparator;

/**
 * The array of sessionTemplateFields need to be sorted with orderids
 */
public class SessionTemplateFieldsComparator implements Comparator<SessionTemplateFields> {

    @Override
    public int compare(SessionTemplateFields sessionTemplateFields, SessionTemplateFields sessionTemplateFields2) {
        // Stays -1 when the first argument is null, so null entries go first. A non-null first
        // argument with a null second returns 1.
        int result = -1;
        if(sessionTemplateFields != null ){
            if(sessionTemplateFields2==null){
                result = 1;
            }else {
                // Sorts by orderid ascending; equal orderids return 0, so a stable sort keeps
                // their input order.
                if(sessionTemplateFields.orderid == sessionTemplateFields2.orderid){
                    result = 0;
                }else if(sessionTemplateFields.orderid > sessionTemplateFields2.orderid){
                    result = 1; // sessionTemplateFields behind sessionTemplateFields2 because orderid bigger.
                }else {
                    result = -1; // sessionTemplateFields ahead sessionTemplateFields2 because orderid smaller.
                }
            }
        }
        return result;
    }
}
