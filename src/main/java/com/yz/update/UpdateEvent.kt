/*
 * Carries an optional payload and an integer event-type code over EventBus.
 */
package com.yz.update

class UpdateEvent<T> (val data: T?, val updateEventType: Int)
