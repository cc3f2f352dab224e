/*
 * Callback whose one method receives a PhoneNumberModal together with its int position.
 */
package com.bralemex.interfaces;

import com.bralemex.modal.PhoneNumberModal;

public interface onPhoneNumberListener
{
    void onPhoneNumberItemListener(PhoneNumberModal phoneNumberModal,int position);
}
