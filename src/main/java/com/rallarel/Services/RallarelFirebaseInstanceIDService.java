/*
 * Subclasses the Firebase instance-ID service and overrides none of its methods.
 */
package com.rallarel.Services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class RallarelFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
