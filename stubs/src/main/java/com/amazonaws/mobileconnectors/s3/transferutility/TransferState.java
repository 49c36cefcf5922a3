package com.amazonaws.mobileconnectors.s3.transferutility;

/** Stand-in for the states of an S3 transfer. */
public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
