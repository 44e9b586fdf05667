package deepcopy;

import java.io.Serializable;

/**
 * A legacy SQLite model (deal, person, organization) that has a model form: getEntityType
 * returns that model (for example PersonSqlite gives app.models.organization.Person).
 */
public interface DeepCopyable {
    Serializable getEntityType();
}
