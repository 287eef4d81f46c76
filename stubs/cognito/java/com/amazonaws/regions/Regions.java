// Stand-in for the AWS Cognito / Amplify sign-in client; users come from stubs/cognito/users.json.
package com.amazonaws.regions;

/** AWS regions; the stand-in pool ignores the region. */
public enum Regions {
    /**
     * Only a few of the SDK's regions are listed.
     */
    US_EAST_1, US_EAST_2, US_WEST_1, US_WEST_2, EU_WEST_1, SA_EAST_1
}
