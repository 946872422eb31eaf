// Stand-in for Minecraft 1.20.1's net.minecraft.client.OptionInstance, not the real class: a named
// value.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String name;
    private T value;

    OptionInstance(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public void m_231514_(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.name + ":" + this.value;
    }
}
