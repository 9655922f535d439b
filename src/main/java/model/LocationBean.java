package model;

/**
 * Location part of a TicketInfo; it carries no data yet.
 */
public class LocationBean {
}
