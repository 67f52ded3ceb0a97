// Stand-in for the iSpeech SDK: thrown when the API key is rejected (never, here).
package org.ispeech.error;

public class InvalidApiKeyException extends Exception {
}
