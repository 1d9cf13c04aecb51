// Stand-in of the Paper API (not the real server): a player profile held in memory.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class ProfileImpl implements PlayerProfile
{
    private final UUID id;
    private final String name;
    private final Map<String, ProfileProperty> properties = new LinkedHashMap<>();

    public ProfileImpl(UUID id, String name)
    {
        this.id = id;
        this.name = name;
    }

    @Override
    public UUID getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Set<ProfileProperty> getProperties()
    {
        return Set.copyOf(properties.values());
    }

    @Override
    public void setProperty(ProfileProperty property)
    {
        properties.put(property.getName(), property);
    }

    @Override
    public ProfileImpl clone()
    {
        ProfileImpl copy = new ProfileImpl(id, name);
        copy.properties.putAll(properties);
        return copy;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ProfileImpl that && Objects.equals(id, that.id) && Objects.equals(name, that.name)
            && properties.equals(that.properties);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, name, properties);
    }
}
