/*
 * Persisted playlist row with a nullable Long id and a name; toString returns just the name, so
 * string conversion of a Playlist shows its name.
 */
package com.raltator.entity;

public class Playlist {
    private Long id;
    private String name;

    public Playlist() {
    }

    public Playlist(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
